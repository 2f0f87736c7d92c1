// Stand-in for skin-support: something that redraws itself with the current skin when told to.
package skin.support.widget;

public interface SkinCompatSupportable {

    void applySkin();
}
