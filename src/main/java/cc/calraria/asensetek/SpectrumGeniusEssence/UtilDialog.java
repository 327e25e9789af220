/*
 * Shows modal input dialogs and reports each result through a CompletionHandler callback. The
 * three typed entry points differ only in the input type they pass to show. show wraps an EditText
 * in an AlertDialog, displays it, then focuses the field and raises the keyboard. OK reports the
 * typed text with isCanceled false, while Cancel, back or a touch outside report null with
 * isCanceled true. showDialogButtonClick lists choices instead and reports the tapped index as a
 * string.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UtilDialog {

    /**
     * value holds the entered text or the chosen index as a string, and is null whenever
     * isCanceled is true.
     */
    public interface CompletionHandler {
        void onComplete(String value, boolean isCanceled);
    }

    public static void showTextInputDialog(Context ctx, String title, String defaultText, CompletionHandler handler) {

        show(ctx, title, "", defaultText, InputType.TYPE_CLASS_TEXT, handler);
    }

    public static void showIntegerInputDialog(Context ctx, String title, String defaultText, CompletionHandler handler){

        show(ctx, title, "", defaultText, InputType.TYPE_CLASS_NUMBER, handler);
    }

    public static void showDecimalInputDialog(Context ctx, String title, String defaultText, CompletionHandler handler) {
        //   android:inputType="numberSigned|numberDecimal"

        show(ctx, title, "", defaultText, InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL, handler);
    }

    /**
     * toggleSoftInput flips the keyboard state, so the call made on opening is paired with one
     * call in each button handler, and in the cancel handler of the back key or a touch outside,
     * to close it again.
     */
    private static void show(Context ctx, String title, String message, String defaultText, int inputType, CompletionHandler handler) {
        final EditText input = new EditText(ctx);
        input.setText(defaultText);
        input.setInputType(inputType);

        final InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);


        // 啟動Alert 進行資料輸入
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(message)
                .setView(input)
                .setPositiveButton(ctx.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // 將鍵盤關閉
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                        // The text is read after dismiss; the EditText object still holds its
                        // content, so this order loses no input.
                        String value = input.getText().toString();

                        if (handler != null) {
                            handler.onComplete(value, false);
                        }

                    }
                })
                .setNegativeButton(ctx.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                        if (handler != null) {
                            handler.onComplete(null, true);
                        }

                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                        if (handler != null) {
                            handler.onComplete(null, true);
                        }
                    }
                }).show();

        // 將輸入焦點移到資料輸入區
        input.requestFocus();
        // 將鍵盤彈出
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);


    }

    /**
     * Shows the choices as a single-choice list with selectedIndex pre-checked (-1 checks none).
     * The first tap closes the list and reports its position as text: picking the third entry
     * gives "2", which the caller parses back to an int. No cancel listener is set, so leaving
     * with back or a touch outside calls no handler.
     */
    public static void showDialogButtonClick(Context ctx,String title, final String[] buttons, int selectedIndex, CompletionHandler handler){
        //create the builder
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(ctx);
        //set the title of it
        mBuilder.setTitle(title);
        //set the items (buttons) with one line of code

        mBuilder.setSingleChoiceItems(buttons, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                dialog.dismiss();

                if (handler != null) {
                    handler.onComplete(String.valueOf(pos), false);
                }

            }

        });
        //use that builder set to the alert
        AlertDialog mDialog = mBuilder.create();
        // show the menu/dialog
        mDialog.show();
    }
}
