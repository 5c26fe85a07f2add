/*
 * A single callback with no arguments; the implementer decides which step follows.
 */
package onboarding;

/**
 * Implemented by the onboarding activity: each step's Next button calls it to move on.
 */
public interface NextListener {
    void onNext();
}
