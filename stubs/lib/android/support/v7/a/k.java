// Stand-in for the support library's short name of the alert-dialog builder: hands on to
// android.support.v7.app.AlertDialog.Builder (support 25.3.1).
package android.support.v7.a;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class k {
    private final AlertDialog.Builder builder;

    public k(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public k(Context context, int theme) {
        builder = new AlertDialog.Builder(context, theme);
    }

    public k a(int title) {
        builder.setTitle(title);
        return this;
    }

    public k b(int message) {
        builder.setMessage(message);
        return this;
    }

    public k b(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public k a(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public k a(int text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public k a(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public k b(int text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public k a(DialogInterface.OnCancelListener listener) {
        builder.setOnCancelListener(listener);
        return this;
    }

    public AlertDialog b() {
        return builder.create();
    }

    public AlertDialog c() {
        return builder.show();
    }
}
