/*
 * Returns the COROUTINE_SUSPENDED enum constant itself as a plain Object marker.
 */
package coroutines;

abstract class SuspendIntrinsics extends SuspendIntrinsicsBase {

    public static Object coroutineSuspended() {
        return SuspendState.COROUTINE_SUSPENDED;
    }
}
