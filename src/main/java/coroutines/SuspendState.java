package coroutines;

public enum SuspendState {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;

    /**
     * Built once from values(), so it keeps declaration order.
     */
    private static final enums.EnumEntryList<SuspendState> entries = enums.EnumEntryLists.create(values());
}
