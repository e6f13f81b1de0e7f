/*
 * Subclasses pass their Request type, which is created by reflection and used for its operation.
 * onCreate scrubs the incoming intent and bundle, then hands the bundle to setUpView. Variable
 * buttons are bound to fields and insert a chosen host variable at the cursor. finish gathers
 * createArguments, getBlurb and the optional hooks into the result only when validateInput passes.
 */
package plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import clocktask.bundle.Request;
import clocktask.bundle.RequestValidator;
import tasker.PluginHelper;

/**
 * Base of the plug-in editors. The host starts an editor with the bundle it saved before, if any;
 * leaving the editor with valid input hands the host the new bundle, its blurb, the keys whose
 * variables the host replaces, the variables the plug-in returns and the timeout it needs.
 */
public abstract class BaseAlarmActivity extends Activity {

    /**
     * Used only for its operation, which isBundleValid compares with the bundle's OPERATION value.
     */
    private final Request request;

    /** The field each variable button inserts into, by button id. */
    private final SparseArray<EditText> variableTargets = new SparseArray<>();

    /**
     * The request class needs a public or accessible no-argument constructor; otherwise building
     * the activity throws IllegalArgumentException.
     */
    protected BaseAlarmActivity(Class<? extends Request> requestClass) {
        try {
            request = requestClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is scrubbed before any extra is read, and the bundle taken from it is then
        // scrubbed itself.
        PluginHelper.scrub(getIntent());
        Bundle bundle = getIntent().getBundleExtra(PluginHelper.EXTRA_BUNDLE);
        PluginHelper.scrub(bundle);
        setUpView(savedInstanceState, bundle);
    }

    /**
     * Builds the screen; bundle is what the host saved, or null.
     */
    protected abstract void setUpView(Bundle savedInstanceState, Bundle bundle);

    protected abstract String getBlurb();

    /**
     * Called only from finish after validation passes; the bundle it returns becomes the one the
     * host saves.
     */
    protected abstract Bundle createArguments();

    /**
     * The default accepts everything. Returning false makes finish skip the result, so the host
     * gets none.
     */
    public boolean validateInput() {
        return true;
    }

    /** Keys of the bundle whose values may hold the host's variables. */
    protected List<String> getExtraKeys() {
        return new ArrayList<>();
    }

    /** The variables the plug-in returns, each "%name\ntitle\ndescription". */
    protected List<String> getHelpTexts() {
        return new ArrayList<>();
    }

    /** How long the host waits for a result; 0 asks for nothing. */
    protected int getTimeoutMillis() {
        return 0;
    }

    /**
     * When true, an OK action is added that closes the editor through finish.
     */
    public boolean showsCloseButton() {
        return false;
    }

    /**
     * True when the bundle is one this editor's request accepts, by the validator of settings or,
     * when the host edits an event condition, of conditions.
     */
    protected boolean isBundleValid(Bundle bundle) {
        // Any action other than the edit-event one is treated as a setting.
        boolean isApp = !PluginHelper.ACTION_EDIT_EVENT.equals(getIntent().getAction());
        return new RequestValidator(isApp).isBundleValid(bundle)
                && bundle.getInt("com.example.clocktask.extra.OPERATION") == request.getOperation().ordinal();
    }

    protected void bindVariableButton(View button, EditText target) {
        // Keyed by view id, so buttons need distinct ids; binding the same id again replaces the
        // earlier field.
        variableTargets.put(button.getId(), target);
    }

    /**
     * Offers the variables the host passed in; the chosen one is inserted at the cursor of the
     * field bound to the button.
     */
    protected void onVariableButtonClick(int buttonId) {
        final EditText target = variableTargets.get(buttonId);
        String[] variables = getIntent().getStringArrayExtra(PluginHelper.EXTRA_RELEVANT_VARIABLES);
        // Nothing happens when the button was never bound or the host passed no variables.
        if (target == null || variables == null || variables.length == 0) {
            return;
        }
        final String[] names = new String[variables.length];
        for (int i = 0; i < variables.length; i++) {
            // Only the first line of each entry, the variable name, is offered and inserted.
            names[i] = variables[i].split("\n")[0];
        }
        // The selection ends are ordered and clamped at 0. With no cursor both are -1, so the name
        // goes at the start; with text selected from 3 to 7, the name replaces that text.
        new AlertDialog.Builder(this)
                .setItems(names, (dialog, which) -> target.getText().replace(
                        Math.max(Math.min(target.getSelectionStart(), target.getSelectionEnd()), 0),
                        Math.max(Math.max(target.getSelectionStart(), target.getSelectionEnd()), 0), names[which]))
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (showsCloseButton()) {
            // The system close-button id lets onOptionsItemSelected recognise the item.
            menu.add(Menu.NONE, android.R.id.closeButton, Menu.NONE, android.R.string.ok)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.closeButton) {
            // Goes through finish rather than closing directly, so the result is still built.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaving the editor: valid input becomes the result for the host, invalid input leaves the
     * result cancelled.
     */
    @Override
    public void finish() {
        if (validateInput()) {
            Bundle bundle = createArguments();
            List<String> keys = getExtraKeys();
            if (keys != null && !keys.isEmpty()) {
                // Stored in the bundle itself, and only when there are keys.
                PluginHelper.Setting.setVariableReplaceKeys(bundle, keys);
            }
            Intent result = new Intent();
            result.putExtra(PluginHelper.EXTRA_BUNDLE, bundle);
            result.putExtra(PluginHelper.EXTRA_STRING_BLURB, getBlurb());
            List<String> helpTexts = getHelpTexts();
            if (helpTexts != null && !helpTexts.isEmpty()) {
                result.putExtra(PluginHelper.EXTRA_RELEVANT_VARIABLES, helpTexts.toArray(new String[0]));
            }
            // A timeout of 0 or less adds nothing to the result.
            if (getTimeoutMillis() > 0) {
                result.putExtra(PluginHelper.EXTRA_REQUESTED_TIMEOUT, getTimeoutMillis());
            }
            // Without this call the result stays at the Activity default, RESULT_CANCELED.
            setResult(RESULT_OK, result);
        }
        // Runs whether or not validation passed, so the editor always closes.
        super.finish();
    }
}
