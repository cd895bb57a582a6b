/*
 * Edit mode for forms and dialogs.
 */
public enum EditMode {
   /**
    * ADD starts a new record; MOD edits an existing one.
    */
   ADD, MOD
}
