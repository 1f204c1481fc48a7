/*
 * Lists three coroutine suspension states, with entries wrapping values() as Kotlin EnumEntries.
 */
package coroutines;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SuspendState {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;

    private static final EnumEntries<SuspendState> entries = EnumEntriesKt.enumEntries(values());
}
