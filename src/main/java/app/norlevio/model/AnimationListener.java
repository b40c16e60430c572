/*
 * Callbacks that a FlyingImageView calls when one of its moves starts and when its queued moves
 * are done.
 */
package app.norlevio.model;

public interface AnimationListener {
    void onFinished();

    void onStarted();
}
