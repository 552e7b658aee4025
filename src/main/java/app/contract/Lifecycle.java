/*
 * Resume, pause and destroy hooks, inherited by EditableList and by MessageView and its
 * descendants.
 */
package app.contract;

public interface Lifecycle {
    void resume();
    void pause();
    void destroy();
}
