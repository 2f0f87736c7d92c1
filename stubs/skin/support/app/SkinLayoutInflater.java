// Stand-in for skin-support: a view factory added to SkinCompatManager (this stand-in inflates nothing itself).
package skin.support.app;

public interface SkinLayoutInflater {
}
