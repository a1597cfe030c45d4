package fr.solrivo.smartguide.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.data.structure.ViewControllerDescription;
import fr.solrivo.commonlib.utils.Utils;
import fr.solrivo.commonlib.widgetcontroller.button.UIButton;
import fr.solrivo.commonlib.widgetcontroller.text.FontText;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.eventbus.LanguageEvent;
import fr.solrivo.smartguide.utils.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract numeric keypad in which twelve UIButtons (digits 0 to 9, delete and OK) edit a digit
 * string shown in the pad_input view. Every press passes the updated string to onButtonClick,
 * while OK passes it to onButtonOkClick, so subclasses decide what a code means and what feedback
 * to show. Colours, button backgrounds and feedback texts start from field defaults and may be
 * overridden by entries of the ViewControllerDescription in the arguments, looked up by keys read
 * from string resources. onCreateView collects the buttons first and styles them second. A
 * LanguageEvent received over EventBus rebinds the session and reruns initDesign, which also
 * clears the input.
 */
public abstract class KeypadFragment extends BaseFragment implements View.OnClickListener {

    private String TAG = KeypadFragment.class.getSimpleName();

    /**
     * Defaults used when the view controller has no matching entry; initDesign may replace them.
     */
    protected String TEXT_NO_MATCH = "no match";
    protected String TEXT_NO_INPUT = "no input";
    protected String COLOR_TEXT_ENABLED = "#FFFFFF";
    protected String COLOR_TEXT_DISABLED = "#999999";
    protected String BACKGROUND_BUTTON = "#999999";
    protected String BACKGROUND_BUTTON_OK= "#ABCABC";
    protected String BACKGROUND_BUTTON_DELETE= "#555555";

    protected View view;
    /**
     * Stays null when no view controller is supplied, and initDesign then leaves the buttons
     * unstyled and without listeners.
     */
    protected List<UIButton> uiButtonList;
    protected FontText textInputView;
    protected FontText textFeedbackView;
    protected ViewControllerDescription viewController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_keypad, container, false);

        initContentViews();
        initDesign(getClass().getName());

        return view;
    }

    @Override
    protected void initContentViews() {

        if(getArguments() != null)
            viewController = (ViewControllerDescription) getArguments().getSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER);

        if(viewController != null) {

            UIButton button1 = (UIButton) view.findViewById(R.id.pad_1);
            UIButton button2 = (UIButton) view.findViewById(R.id.pad_2);
            UIButton button3 = (UIButton) view.findViewById(R.id.pad_3);
            UIButton button4 = (UIButton) view.findViewById(R.id.pad_4);
            UIButton button5 = (UIButton) view.findViewById(R.id.pad_5);
            UIButton button6 = (UIButton) view.findViewById(R.id.pad_6);
            UIButton button7 = (UIButton) view.findViewById(R.id.pad_7);
            UIButton button8 = (UIButton) view.findViewById(R.id.pad_8);
            UIButton button9 = (UIButton) view.findViewById(R.id.pad_9);
            UIButton button0 = (UIButton) view.findViewById(R.id.pad_0);
            UIButton buttonDelete = (UIButton) view.findViewById(R.id.pad_delete);
            UIButton buttonOk = (UIButton) view.findViewById(R.id.pad_ok);
            // OK starts disabled, and nothing in this class enables it again.
            buttonOk.setEnabled(false);

            // initDesign walks this list to attach listeners and styles, so a button left out of
            // it never reacts to taps.
            uiButtonList = new ArrayList<UIButton>();
            uiButtonList.add(button1);
            uiButtonList.add(button2);
            uiButtonList.add(button3);
            uiButtonList.add(button4);
            uiButtonList.add(button5);
            uiButtonList.add(button6);
            uiButtonList.add(button7);
            uiButtonList.add(button8);
            uiButtonList.add(button9);
            uiButtonList.add(button0);
            uiButtonList.add(buttonDelete);
            uiButtonList.add(buttonOk);
        }
    }

    @Override
    protected void initDesign(String storageType) {

        // The view controller is read again here so the method also works when it is rerun from
        // onEvent.
        Bundle bundle = getArguments();
        if (bundle != null) {
            viewController = (ViewControllerDescription) bundle.getSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER);
            Log.e(TAG, "VIEW CONTROLLER : " + viewController);
        }

        if(viewController != null) {

            // Each key is the text of a string resource and is applied only when the description
            // has an entry for it; values are cast to String, so an entry of another type throws
            // ClassCastException.
            if(viewController.getDescription(RString(R.string.keypad_color_text_enabled)) != null)
                COLOR_TEXT_ENABLED = (String) viewController.getDescription(RString(R.string.keypad_color_text_enabled));

            if(viewController.getDescription(RString(R.string.keypad_color_text_disabled)) != null)
                COLOR_TEXT_DISABLED = (String) viewController.getDescription(RString(R.string.keypad_color_text_disabled));

            if(viewController.getDescription(RString(R.string.keypad_background_button)) != null)
                BACKGROUND_BUTTON = (String) viewController.getDescription(RString(R.string.keypad_background_button));

            if(viewController.getDescription(RString(R.string.keypad_background_button_ok)) != null)
                BACKGROUND_BUTTON_OK = (String) viewController.getDescription(RString(R.string.keypad_background_button_ok));

            if(viewController.getDescription(RString(R.string.keypad_background_button_delete)) != null)
                BACKGROUND_BUTTON_DELETE = (String) viewController.getDescription(RString(R.string.keypad_background_button_delete));

            // The feedback texts are passed through LanguageUtils.getResourceString instead of
            // being used as stored.
            if(viewController.getDescription(RString(R.string.keypad_text_no_match)) != null)
                TEXT_NO_MATCH = LanguageUtils.getResourceString(getActivity(), (String) viewController.getDescription(RString(R.string.keypad_text_no_match)));

            if(viewController.getDescription(RString(R.string.keypad_text_no_input)) != null)
                TEXT_NO_INPUT = LanguageUtils.getResourceString(getActivity(), (String) viewController.getDescription(RString(R.string.keypad_text_no_input)));

            textInputView = (FontText) view.findViewById(R.id.pad_input);

            // The input and feedback views are styled only if the layout contains them.
            if(textInputView != null) {

                //Input text color
                if (viewController.getDescription(RString(R.string.keypad_color_input_text)) != null)
                    textInputView.setTextColor(Color.parseColor((String) viewController.getDescription(RString(R.string.keypad_color_input_text))));

                //Input text size
                if (viewController.getDescription(RString(R.string.keypad_size_input_text)) != null)
                    textInputView.setTextSize(((Integer) viewController.getDescription(RString(R.string.keypad_size_input_text))) * Utils.getDp(getActivity()));
            }

            textFeedbackView = (FontText) view.findViewById(R.id.pad_feedback);

            if(textFeedbackView != null) {

                //Feedback text color
                if (viewController.getDescription(RString(R.string.keypad_color_feedback_text)) != null)
                    textFeedbackView.setTextColor(Color.parseColor((String) viewController.getDescription(RString(R.string.keypad_color_feedback_text))));

                //Feedback text font
                if (viewController.getDescription(RString(R.string.keypad_font_feedback_text)) != null)
                    textFeedbackView.setFontName((String) viewController.getDescription(RString(R.string.keypad_font_feedback_text)),assetManager);
            }
        }

        // Every button gets this fragment as its click listener, bold text in the enabled colour,
        // and then a background chosen by its id.
        if (uiButtonList != null) for (UIButton button : uiButtonList) {
            button.setOnClickListener(this);
            button.setTextColor(Color.parseColor(COLOR_TEXT_ENABLED));
            button.setTypeface(button.getTypeface(), Typeface.BOLD);

            switch (button.getId()) {
                case R.id.pad_ok :
                    button.setImageName(BACKGROUND_BUTTON_OK,assetManager);
                    // For OK, the plain colour is replaced by a state list, so while disabled its
                    // text shows COLOR_TEXT_DISABLED.
                    button.setTextColor(assetManager.getColorStateListEnabled(Color.parseColor(COLOR_TEXT_ENABLED),Color.parseColor(COLOR_TEXT_DISABLED)));
                    break;
                case R.id.pad_delete :
                    button.setImageName(BACKGROUND_BUTTON_DELETE,assetManager);
                    break;
                default : button.setImageName(BACKGROUND_BUTTON,assetManager);
                    break;
            }
        }

        //Init TextView feedback
        textInputView = (FontText) view.findViewById(R.id.pad_input);
        // Each run of initDesign, including one caused by a language change, empties the typed
        // code and resets the feedback to the no-input text.
        textInputView.setText("");
        textFeedbackView = (FontText) view.findViewById(R.id.pad_feedback);
        textFeedbackView.setText(LanguageUtils.getResourceString(getActivity(),TEXT_NO_INPUT));
    }

    @Override
    public void onClick(View v) {

        // The views are looked up again on each click instead of reusing the fields.
        textInputView = (FontText) view.findViewById(R.id.pad_input);
        textFeedbackView = (FontText) view.findViewById(R.id.pad_feedback);
        boolean inputOk = false;
        String input = textInputView.getText().toString();

        // Digits append to the current text, delete removes the last character when there is one,
        // and OK only sets a flag. For example, "12" followed by delete becomes "1", and a later
        // OK calls onButtonOkClick("1").
        switch (v.getId()) {
            case R.id.pad_1: textInputView.setText(input+"1"); break;
            case R.id.pad_2: textInputView.setText(input+"2"); break;
            case R.id.pad_3: textInputView.setText(input+"3"); break;
            case R.id.pad_4: textInputView.setText(input+"4"); break;
            case R.id.pad_5: textInputView.setText(input+"5"); break;
            case R.id.pad_6: textInputView.setText(input+"6"); break;
            case R.id.pad_7: textInputView.setText(input+"7"); break;
            case R.id.pad_8: textInputView.setText(input+"8"); break;
            case R.id.pad_9: textInputView.setText(input+"9"); break;
            case R.id.pad_ok: inputOk = true; break;
            case R.id.pad_0: textInputView.setText(input+"0"); break;
            case R.id.pad_delete : if(input.length() > 0) textInputView.setText(input.substring(0,input.length() - 1)); break;
        }

        // Read again after the edit so that the callbacks receive the updated string.
        input = textInputView.getText().toString();

        // Exactly one callback runs per click; a delete on empty input still calls onButtonClick
        // with "".
        if(inputOk) onButtonOkClick(input);
        else onButtonClick(input);
    }

    protected abstract void onButtonClick(String input);

    protected abstract void onButtonOkClick(String input);

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the fragment, so registration is checked first to avoid
        // registering twice.
        if(!bus.isRegistered(this)) bus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering only in onDestroy keeps the fragment receiving events while paused or
        // stopped.
        bus.unregister(this);
    }

    /**
     * EventBus delivers LanguageEvent here through the onEvent method name. The session is
     * reloaded before the design is reapplied so that lookups use the current content.
     */
    public void onEvent(LanguageEvent languageEvent) {
        initSession();
        Log.e(TAG,"language event : "+appContent.name);
        initDesign(getClass().getName());
    }
}
