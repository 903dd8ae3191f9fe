/*
 * Static helpers with no shared state. One hides the soft keyboard for an activity's focused view.
 * The other turns a Retrofit HttpException's error body into a RequestStatus using Gson.
 */
package tesla.lili.kokkurianime.presentation.utils;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

import tesla.lili.kokkurianime.data.api.model.RequestStatus;

public class Utils {

    /**
     * Does nothing when the activity is null or no view has focus, because the focused view's
     * window token is needed to hide the keyboard.
     */
    public static void hideKeyboard(@Nullable Activity activity) {
        if (activity != null) {
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                // getSystemService can return null, so the call is skipped then.
                if (imm != null)
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Returns null for any error that is not an HttpException, or when reading the body fails.
     */
    public static RequestStatus tryGetErrorMessage(Throwable error) {
        if (error instanceof HttpException) {
            ResponseBody errorBody = ((HttpException) error).response().errorBody();
            TypeAdapter<RequestStatus> adapter =
                    new Gson().getAdapter(RequestStatus.class);
            try {
                // string() reads the whole error body, which is then parsed as RequestStatus JSON.
                return adapter.fromJson(errorBody.string());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
