// Stand-in for skin-support: the inflater for CardView (a plain marker in this stand-in).
package skin.support.app;

public class SkinCardViewInflater implements SkinLayoutInflater {
}
