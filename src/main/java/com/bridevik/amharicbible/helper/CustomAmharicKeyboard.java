/*
 * Implements an on-screen keyboard view that types into whatever InputConnection it is given. It
 * inflates its key layout and collects 41 buttons in one array. Indexes 0–7 are a derived row,
 * 8–33 are base keys, 34–38 are a bottom row and 39–40 are hidden digit keys; shift and backspace
 * are separate image views. Pressing a base key commits its character and fills the derived row
 * with the next code points, so a derived key can replace what was just typed. Shift swaps the
 * base labels for an alternate set, and the number key turns the derived and hidden keys into
 * digits. setInputConnection must be called before any key has an effect.
 */
package com.bridevik.amharicbible.helper;

import android.content.Context;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridevik.amharicbible.R;

import java.util.ArrayList;
import java.util.List;

public class CustomAmharicKeyboard extends LinearLayout implements View.OnClickListener {
    /**
     * Indexes are fixed by init: 0–7 derived row, 8–33 base keys, 34 number key, 35 switch to
     * system keyboard, 36 gets the spacebar sound, 38 done, 39–40 hidden digit keys.
     */
    private Button[] amharicKeyboardKeys = new Button[41];
    private View viewCurrentFocus;
    /**
     * True while the alternate shift set is showing; onClick flips it after calling
     * applyShiftOperation.
     */
    private boolean shift=false;
    private InputConnection inputConnection;
    private ImageView imageViewBackspace;
    private ImageView imageViewShift;
    /**
     * Application context, used for resources and system services; it must be set before init,
     * because setButtonBackground reads it.
     */
    private Context currentContext;
    /**
     * Original labels of base keys 8–33, in index order. applyShiftOperation(0) restores them with
     * list index i − 8.
     */
    List<String> buttonTexts=new ArrayList<>();

    public CustomAmharicKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Assigned before init because init's dark-mode styling dereferences currentContext.
        currentContext=context.getApplicationContext();
        init(context);

    }

    public CustomAmharicKeyboard(Context context) {
        this(context, null, 0);
        System.out.println("Keyboard====1");

    }

    public CustomAmharicKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        System.out.println("Keyboard====2");
    }

    /**
     * setButtonBackground method applies a dark background to the keys of the
     * amharic keyboard when the corresponding app setting is enabled
     */

    private void setButtonBackground(LinearLayout linearLayoutParent) {

        if ((boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE)) {

            for (int i = 0; i < 41; i++) {
                amharicKeyboardKeys[i].setBackgroundResource(R.drawable.custom_keyboard_button_background_dark);
                amharicKeyboardKeys[i].setTextColor(currentContext.getResources().getColor(R.color.white));
            }
            imageViewShift.setBackgroundResource(R.drawable.custom_keyboard_button_background_dark);
            imageViewShift.setColorFilter(Color.argb(255, 255, 255, 255));

            imageViewBackspace.setBackgroundResource(R.drawable.custom_keyboard_button_background_dark);
            imageViewBackspace.setColorFilter(Color.argb(255, 255, 255, 255));

            linearLayoutParent.setBackgroundColor(currentContext.getResources().getColor(R.color.blushed_black_keyboard));

        }
    }

    /**
     * method inits the keyboard view.
     * it does the following
     * 1)initializes all the keys
     * 2)Sets listeners to all the keys.
     * 3)Sets the background color based on night mode.
     */


    private void init(Context context) {

        LayoutInflater mInflater = LayoutInflater.from(context);
        // attachToRoot is true, so the inflated keys become children of this view and the
        // findViewById calls below can find them.
        mInflater.inflate(R.layout.custom_amharic_keyboard, this, true);
        LinearLayout linearLayoutParent = (LinearLayout) findViewById(R.id.linea_layout_custom_keyboard_parent);
        amharicKeyboardKeys[0] = (Button) findViewById(R.id.button_0);
        amharicKeyboardKeys[1] = (Button) findViewById(R.id.button_1);
        amharicKeyboardKeys[2] = (Button) findViewById(R.id.button_2);
        amharicKeyboardKeys[3] = (Button) findViewById(R.id.button_3);
        amharicKeyboardKeys[4] = (Button) findViewById(R.id.button_4);
        amharicKeyboardKeys[5] = (Button) findViewById(R.id.button_5);
        amharicKeyboardKeys[6] = (Button) findViewById(R.id.button_6);
        amharicKeyboardKeys[7] = (Button) findViewById(R.id.button_7);
        amharicKeyboardKeys[8] = (Button) findViewById(R.id.button_1_0);
        amharicKeyboardKeys[9] = (Button) findViewById(R.id.button_1_1);
        amharicKeyboardKeys[10] = (Button) findViewById(R.id.button_1_2);
        amharicKeyboardKeys[11] = (Button) findViewById(R.id.button_1_3);
        amharicKeyboardKeys[12] = (Button) findViewById(R.id.button_1_4);
        amharicKeyboardKeys[13] = (Button) findViewById(R.id.button_1_5);
        amharicKeyboardKeys[14] = (Button) findViewById(R.id.button_1_6);
        amharicKeyboardKeys[15] = (Button) findViewById(R.id.button_1_7);
        amharicKeyboardKeys[16] = (Button) findViewById(R.id.button_1_8);
        amharicKeyboardKeys[17] = (Button) findViewById(R.id.button_1_9);
        amharicKeyboardKeys[18] = (Button) findViewById(R.id.button_2_0);
        amharicKeyboardKeys[19] = (Button) findViewById(R.id.button_2_1);
        amharicKeyboardKeys[20] = (Button) findViewById(R.id.button_2_2);
        amharicKeyboardKeys[21] = (Button) findViewById(R.id.button_2_3);
        amharicKeyboardKeys[22] = (Button) findViewById(R.id.button_2_4);
        amharicKeyboardKeys[23] = (Button) findViewById(R.id.button_2_5);
        amharicKeyboardKeys[24] = (Button) findViewById(R.id.button_2_6);
        amharicKeyboardKeys[25] = (Button) findViewById(R.id.button_2_7);
        amharicKeyboardKeys[26] = (Button) findViewById(R.id.button_2_8);
        // The shift and backspace keys are image views kept outside the array, so array indexes do
        // not follow the layout id numbering after this point.
        imageViewShift = (ImageView) findViewById(R.id.button_3_0);
        amharicKeyboardKeys[27] = (Button) findViewById(R.id.button_3_1);
        amharicKeyboardKeys[28] = (Button) findViewById(R.id.button_3_2);
        amharicKeyboardKeys[29] = (Button) findViewById(R.id.button_3_3);
        amharicKeyboardKeys[30] = (Button) findViewById(R.id.button_3_4);
        amharicKeyboardKeys[31] = (Button) findViewById(R.id.button_3_5);
        amharicKeyboardKeys[32] = (Button) findViewById(R.id.button_3_6);
        amharicKeyboardKeys[33] = (Button) findViewById(R.id.button_3_7);
        imageViewBackspace = (ImageView) findViewById(R.id.button_3_8);
        amharicKeyboardKeys[34] = (Button) findViewById(R.id.button_4_0);
        amharicKeyboardKeys[35] = (Button) findViewById(R.id.button_4_1);
        amharicKeyboardKeys[36] = (Button) findViewById(R.id.button_4_2);
        amharicKeyboardKeys[37] = (Button) findViewById(R.id.button_4_3);
        amharicKeyboardKeys[38] = (Button) findViewById(R.id.button_4_4);
        //hidden buttons
        amharicKeyboardKeys[39] = (Button) findViewById(R.id.button_0_0_hidden);
        amharicKeyboardKeys[40] = (Button) findViewById(R.id.button_0_1_hidden);

        // Labels are captured before any click or shift can change them; the shift-off path
        // depends on this snapshot.
        for(int i=8;i<34;i++){

            buttonTexts.add(amharicKeyboardKeys[i].getText().toString());

        }
        // Every array entry, including the hidden keys, routes to onClick; the two image views are
        // registered separately below.
        for (Button amharicKeyboardKey : amharicKeyboardKeys) {
            amharicKeyboardKey.setOnClickListener(this);
        }

        setButtonBackground(linearLayoutParent);
        imageViewBackspace.setOnClickListener(this);
        imageViewShift.setOnClickListener(this);

    }

    private void resetDerivedButtons() {
        // Only the text is cleared; clickability is left as is, and onClick ignores any button
        // whose label is empty.
        for (int i = 0; i < 8; i++) {
            amharicKeyboardKeys[i].setText("");
        }
    }

    void updateDerivedButtons(char startCharacter) {

        // Start characters in this list produce no derived row, and the row is emptied instead.
        List<String> unAcceptedKeys = new ArrayList<>();
        unAcceptedKeys.add("\u12a5");
        unAcceptedKeys.add("\u12a1");
        unAcceptedKeys.add("\u12a2");
        unAcceptedKeys.add("\u12a3");

        // Typing a letter always ends digit mode by blanking and disabling the hidden keys.
        amharicKeyboardKeys[39].setText("");
        amharicKeyboardKeys[39].setEnabled(false);
        amharicKeyboardKeys[40].setText("");
        amharicKeyboardKeys[40].setEnabled(false);
        if (unAcceptedKeys.contains(String.valueOf(startCharacter))) {
            resetDerivedButtons();
            return;
        }
        // Fills the row with eight consecutive code points: for a start character c, buttons 0–7
        // show c, c+1, …, c+7.
        for (int i = 0; i < 8; i++) {
            amharicKeyboardKeys[i].setText(String.valueOf(startCharacter));
            amharicKeyboardKeys[i].setClickable(true);
            startCharacter++;
        }
    }

    /**
     * method handles the number key: fills the derived and hidden buttons with digits
     * @param view the clicked view
     * @return true if the view was the number key
     */

    boolean specialButtons(View view) {
        // Only the number key (index 34) is handled; the caller stops on true, so the number key
        // itself commits no text.
        if (view == amharicKeyboardKeys[34]) {
            amharicKeyboardKeys[39].setEnabled(true);
            amharicKeyboardKeys[40].setEnabled(true);
            // The hidden keys take 1 and 0 and the derived row counts on from 2, so the ten
            // buttons show the digits 0–9.
            int l = 2;
            amharicKeyboardKeys[39].setText(String.valueOf(1));
            amharicKeyboardKeys[39].setClickable(true);
            amharicKeyboardKeys[40].setText(String.valueOf(0));
            amharicKeyboardKeys[40].setClickable(true);
            for (int i = 0; i < 8; i++) {
                amharicKeyboardKeys[i].setText(String.valueOf(l));
                amharicKeyboardKeys[i].setClickable(true);
                ++l;
            }
            return true;
        } else return false;

    }

    private void backspacePressed() {
        // TextUtils.isEmpty covers both a null and an empty result, so either means there is no
        // selection.
        if (TextUtils.isEmpty(inputConnection.getSelectedText(0))) {
            // no selection, so delete previous character
            inputConnection.deleteSurroundingText(1, 0);
        } else {
            // delete the selection
            inputConnection.commitText("", 1);
        }
    }

    private void showSoftKeyboard(View view) {
        // showSoftInput is only attempted once the view has actually taken focus.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager)
                    currentContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                System.out.println("Soft keyboard shown");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every click is a no-op until setInputConnection has supplied a target.
        if (inputConnection != null) {
            // The number key is checked before the empty-label test, so it works whatever its own
            // label is.
            if(specialButtons(view))return;
        // Buttons blanked by shift, reset or clearing become inert through this check, which also
        // makes the later charAt(0) calls safe.
        if(view instanceof Button && ((Button)view).getText().toString().length()==0)return;
        // Key 35 hides this view and brings up the system soft keyboard on the view set through
        // setViewCurrentFocus.
        if (view == (amharicKeyboardKeys[35])) {/*shows soft keyboard*/
            setVisibility(View.GONE);/*makes custom keyboard invisible*/
            showSoftKeyboard(viewCurrentFocus);
        } else if (view == amharicKeyboardKeys[38]) {/*hides keyboard and performs action*/
            setVisibility(View.GONE);/*makes custom keyboard invisible*/
            inputConnection.performEditorAction(EditorInfo.IME_ACTION_DONE);
            playClick(38);
        }
            else if(view==imageViewShift) {/*shift operation*/
            /*clears the derived buttons (0-7) and the hidden number buttons*/
            for (int i = 0; i < 8; i++) {
                amharicKeyboardKeys[i].setClickable(false);
                amharicKeyboardKeys[i].setText("");
            }
            amharicKeyboardKeys[39].setText("");//text used for when numeric keyboard is clicked.
            amharicKeyboardKeys[39].setEnabled(false);
            amharicKeyboardKeys[40].setText("");
            amharicKeyboardKeys[40].setEnabled(false);
            // When shift was on, the original labels are restored; otherwise only the alternate
            // set is shown.
            if (shift) {

                imageViewShift.setImageResource(R.drawable.sym_keyboard_feedback_shift);
                applyShiftOperation(0);
                shift = false;
            } else {

                imageViewShift.setImageResource(R.drawable.sym_keyboard_feedback_shift_locked);
                applyShiftOperation(1);
                shift = true;
            }

        }
            else if(view==imageViewBackspace){

            backspacePressed();
            // Keyboard.KEYCODE_DELETE is negative, so it cannot collide with the array indexes
            // that playClick receives elsewhere.
            playClick(Keyboard.KEYCODE_DELETE);
        }else{
            // Finds the index of the pressed button by a linear search over the array.
            for (int i = 0; i < amharicKeyboardKeys.length; i++) {
                if (view == amharicKeyboardKeys[i]) {
                    // Keys 14–16 commit their text and clear the derived row, without building a
                    // new one.
                    if(view==amharicKeyboardKeys[14] || view==amharicKeyboardKeys[15]
                            || view==amharicKeyboardKeys[16]){
                        inputConnection.commitText(amharicKeyboardKeys[i]
                                .getText().toString(), 1);
                        for(int j=0;j<8;j++){/*clears the derived buttons after
                        *committing the text of buttons 14-16*/
                            amharicKeyboardKeys[j].setClickable(false);
                            amharicKeyboardKeys[j].setText("");
                        }
                        return;
                    }
                    // Undoes the disabling done by shift or by keys 14–16, so the derived row can
                    // be pressed again.
                    for(int j=0;j<8;j++){/*makes the derived buttons clickable again*/
                        amharicKeyboardKeys[j].setClickable(true);

                    }

                        String buttonText=amharicKeyboardKeys[i].getText().toString();

                        // A derived letter replaces the character before the cursor. For example,
                        // a base key c commits c; pressing derived button 3 then deletes c and
                        // commits c+3, and the row stays so another derived press replaces again.
                        if(i<8 && !Character.isDigit(buttonText.charAt(0))){/*derived
                        letter buttons (0-7) replace the previously committed character*/
                            backspacePressed();
                            inputConnection.commitText(amharicKeyboardKeys[i]
                                    .getText().toString(), 1);
                            playClick(i);
                        }else{/*covers for the rest of the buttons to be pressed*/
                            playClick(i);
                            inputConnection.commitText(amharicKeyboardKeys[i]
                            .getText().toString(), 1);
                            /*no need of updating derived buttons if numeric keyboard is clicked*/
                            if(!Character.isDigit(buttonText.charAt(0)))
                            updateDerivedButtons(amharicKeyboardKeys[i].getText().toString().charAt(0));

                        }
                }
            }

        }

    }
    }

    private void playClick(int keyCode){
        AudioManager am = (AudioManager) currentContext
                .getSystemService(Context.AUDIO_SERVICE);

        // Sound is played only in normal ringer mode; silent, vibrate and an unknown mode (−1)
        // stay quiet.
        int phoneRingMode=checkPhoneRingMode();

        if(am!=null && phoneRingMode==AudioManager.RINGER_MODE_NORMAL){
            // keyCode is an array index or KEYCODE_DELETE: index 36 gets the spacebar sound, 38
            // the return sound, and everything else the standard sound.
            switch(keyCode){
                case Keyboard.KEYCODE_DELETE:
                    am.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
                    break;
                case 36:
                    am.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR);
                    break;
                case 38:
                    am.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
                    break;
                default:am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);

            }
        }

    }

    int checkPhoneRingMode(){
        // Stays −1 when there is no AudioManager or the ringer mode is not one of the three
        // listed.
        int phoneRingMode=-1;

        AudioManager am = (AudioManager) currentContext
                .getSystemService(Context.AUDIO_SERVICE);
        if(am!=null){
            switch(am.getRingerMode()){
                case AudioManager.RINGER_MODE_SILENT:
                    phoneRingMode=AudioManager.RINGER_MODE_SILENT;
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    phoneRingMode=AudioManager.RINGER_MODE_VIBRATE;
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    phoneRingMode=AudioManager.RINGER_MODE_NORMAL;
                    break;
            }
        }
        return phoneRingMode;
    }

    private void applyShiftOperation(int shiftState){
        switch(shiftState){
            case 0:
                /*returns to default values if shift button is not in a locked position*/
                int l=0;
                for(int i=0;i<34;i++){
                    amharicKeyboardKeys[i].setText("");
                    // The derived row 0–7 stays blank here, and its clickability is left as
                    // onClick set it.
                    if(i>7)
                    amharicKeyboardKeys[i].setClickable(true);
                    }
                for(int i=8;i<34;i++, l++){
                    amharicKeyboardKeys[i].setText(buttonTexts.get(l));
                }
                break;
            case 1:
                // Blanks and disables keys 0–33 first; only the twelve keys set below become
                // usable, and the bottom row and hidden keys are untouched.
                for(int i=0;i<34;i++){
                    amharicKeyboardKeys[i].setText("");
                    amharicKeyboardKeys[i].setClickable(false);

                }
                amharicKeyboardKeys[19].setText("\u1220");
                amharicKeyboardKeys[19].setClickable(true);
                amharicKeyboardKeys[27].setText("\u12e0");
                amharicKeyboardKeys[27].setClickable(true);
                amharicKeyboardKeys[31].setText("\u1238");
                amharicKeyboardKeys[31].setClickable(true);
                amharicKeyboardKeys[23].setText("\u1210");
                amharicKeyboardKeys[23].setClickable(true);
                amharicKeyboardKeys[22].setText("\u1280");
                amharicKeyboardKeys[22].setClickable(true);
                amharicKeyboardKeys[25].setText("\u12b8");
                amharicKeyboardKeys[25].setClickable(true);
                amharicKeyboardKeys[28].setText("\u1338");
                amharicKeyboardKeys[28].setClickable(true);
                amharicKeyboardKeys[29].setText("\u1328");
                amharicKeyboardKeys[29].setClickable(true);
                amharicKeyboardKeys[32].setText("\u1298");
                amharicKeyboardKeys[32].setClickable(true);
                amharicKeyboardKeys[12].setText("\u1278");
                amharicKeyboardKeys[12].setClickable(true);
                amharicKeyboardKeys[17].setText("\u1330");
                amharicKeyboardKeys[17].setClickable(true);
                amharicKeyboardKeys[18].setText("\u12d0");
                amharicKeyboardKeys[18].setClickable(true);
                break;

        }

    }


    /**
     * Must be called before onClick does anything.
     */
    public void setInputConnection(InputConnection inputConnection){
        this.inputConnection=inputConnection;
    }
    /**
     * The stored view is refocused when key 35 switches to the system keyboard.
     */
    public void setViewCurrentFocus(View viewCurrentFocus){
        this.viewCurrentFocus=viewCurrentFocus;
    }

}
