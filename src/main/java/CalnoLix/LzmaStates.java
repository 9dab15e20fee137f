package CalnoLix;

/**
 * The 12 states of the LZMA decoder, which remember the kinds of the last few packets. States 0
 * to 6 follow a literal, states 7 to 11 follow a match, a rep match or a short rep.
 */
final class LzmaStates {
    private LzmaStates() {
    }

    public static int initState() {
        return 0;
    }

    public static boolean isLiteralState(int state) {
        return state < 7;
    }

    public static int updateLiteral(int state) {
        // States 0 to 3 go to 0, states 4 to 9 drop by 3, and 10 and 11 drop by 6, e.g. 7 goes to
        // 4 and 11 goes to 5.
        if (state < 4) {
            return 0;
        }
        return state < 10 ? state - 3 : state - 6;
    }

    public static int updateMatch(int state) {
        // After a literal state the next state is 7; after a match state it is 10.
        return state < 7 ? 7 : 10;
    }

    public static int updateRep(int state) {
        return state < 7 ? 8 : 11;
    }

    public static int updateShortRep(int state) {
        return state < 7 ? 9 : 11;
    }

    /**
     * Picks the distance-slot coder by match length: lengths 2, 3 and 4 have their own, longer
     * matches share the fourth.
     */
    public static int lenToPosState(int len) {
        // len must be at least 2, e.g. 2 gives 0, 4 gives 2, and 5 or more gives 3.
        return Math.min(len - 2, 3);
    }
}
