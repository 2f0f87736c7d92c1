// Stand-in for skin-support: the inflater for ConstraintLayout (a plain marker in this stand-in).
package skin.support.constraint.app;

import skin.support.app.SkinLayoutInflater;

public class SkinConstraintViewInflater implements SkinLayoutInflater {
}
