/* Stand-in for the ruler library (ke.tang.ruler), which no registry serves here: see RulerView. */
package ke.tang.ruler;

public interface OnRulerValueChangeListener {
    void onRulerValueChanged(int value, String text);
}
