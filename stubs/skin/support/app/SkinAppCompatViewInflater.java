// Stand-in for skin-support: the inflater for AppCompat widgets (a plain marker in this stand-in).
package skin.support.app;

public class SkinAppCompatViewInflater implements SkinLayoutInflater {
}
