import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Completes typed text from the field's known inputs and selects the completed part so further
 * typing replaces it.
 */
final class FilteredDocument extends PlainDocument {

   private AutoCompleteTextField textField;
   
   FilteredDocument(AutoCompleteTextField autoCompleteTextField) {
      super();
      this.textField = autoCompleteTextField;
   }

   // replace by removing the range and inserting the new text
   @Override
   public final void replace(int f, int i, String txt, AttributeSet attrs) throws BadLocationException {
      // Goes through the overridden insertString so replacements get completed too.
      super.remove(f, i);
      insertString(f, txt, attrs);				
   }

   // override to complete the typed text with a matching input
   @Override
   public final void insertString(int offs, String str,
         AttributeSet a) throws BadLocationException {
      // Null or empty insertions change nothing.
      if (str == null || "".equals(str)) {
         return;
      }

      String originalTypedString = getText(0,offs);
      String typedString = originalTypedString + str;
      
      String input = AutoCompleteTextField.findMatch(textField, typedString);        
      // Index of the last typed character; e.g. offs 3 and "a" give 3, so the selection starts at
      // 4.
      int location = offs + str.length() -1;

      if (this.textField.autoSelect && (input == null)) {
         // If no matching input was found and autoSelect is true, 
         // try again with the unaltered original text
         typedString = originalTypedString;
         // Falling back to the text before this keystroke moves the selection start back over the
         // rejected character.
         location--;
         input = AutoCompleteTextField.findMatch(textField, typedString);
      }
      else if (!this.textField.autoSelect && (input == null)) {
         // If no matching input was found and autoSelect is false, 
         // don't autoSelect anything, add the complete new input string and move caret forward
         super.insertString(offs, str, a);
         return;
      }
      
      // Remove everything, and write the complete input
      super.remove(0, getLength());
      super.insertString(0, input, a);
      // Select the portion of the inserted string 
      // that was not part of the original user input
      textField.setSelectionStart(location + 1);
      textField.setSelectionEnd(getLength());
   }

   // override to complete the text left before the selection start
   @Override
   public final void remove(int offs, int len) throws BadLocationException {
      // Completion is recomputed from the text up to one character before the current selection
      // start.
      int allowableSelectionStart = this.textField.getSelectionStart();

      if (allowableSelectionStart > 0) {
         allowableSelectionStart--;
      }
      
      String input = getText(0, allowableSelectionStart);
      String newInput = AutoCompleteTextField.findMatch(this.textField, input);

      // Without autoSelect and with no match, the removal happens as requested.
      if (!this.textField.autoSelect && (newInput == null)) {
         super.remove(offs, len);
      }
      else {
         super.remove(0, getLength());
         super.insertString(0, newInput, null);
      }
      try {
         // Selection positions can be out of range after the text is rewritten; such failures are
         // ignored.
         this.textField.setSelectionStart(allowableSelectionStart);
         this.textField.setSelectionEnd(getLength());
      }
      catch (Exception exception) {				
         // ignore invalid selection positions
      }
   }
}
