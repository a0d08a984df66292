package apps.android.bonne.dontcross.states;

/**
 * Two game modes, ENDLESS and TIMED, with no state of their own.
 */
public enum States {
    ENDLESS,
    TIMED;
}
