/*
 * Builds and configures Android dialogs for the app: bottom menu sheets, centred progress boxes,
 * centred custom views, and confirm, input, info-fill and coupon prompts built from layout
 * resources. The get* methods only configure a dialog and return it, so the caller must call
 * show(). The show* methods inflate their layout, size it to a fraction of the screen width, show
 * it at once and then attach button listeners, most of which dismiss it. Apart from
 * showConfirmModalDialog, the show* methods return nothing, so callers can react only through the
 * listeners they pass in.
 */
package com.garmenia.muniu.user.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normelor.base.util.DensityUtil;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.xmpp.bean.NotifyBean;

/**
 * 弹出窗
 *
 */
public class DialogUtil {

    public interface BrushConfirmClickListner {
        void onResult(Bitmap bitmap);
    }

    /**
     * Receives the two texts from showConfirmTwoInputDialog, name first and then number, both
     * trimmed and both non-empty.
     */
    public interface TwoInputClickListner {
        void onResult(String name, String num);
    }

    /**
     * Returns a dialog that is not yet shown, holding the given view, as wide as the whole window
     * and pinned to the screen bottom with the menu animation. A tap outside it or the back key
     * closes it.
     */
    public static Dialog getMenuDialog(Activity context, View view) {
        Dialog dialog = new Dialog(context, R.style.MenuDialogStyle);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        // getAttributes hands back the window's own attributes object, so the width written into
        // it below takes effect when the dialog is shown.
        WindowManager.LayoutParams dialogParams = dialogWindow.getAttributes();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        dialogParams.width = DensityUtil.getInstance(context).getWindowWidth();
        dialogWindow.setGravity(Gravity.BOTTOM); // 底部对齐
        dialogWindow.setWindowAnimations(R.style.MenuDialogAnimation);// 动画
        return dialog;
    }

    /**
     * create a center progress dialog with a text view
     *
     * @param context
     * @param message text to show
     * @param isBig   if big ,it will show the text view
     *                or else only show the progress
     * @return
     */
    public static Dialog getCenterProgressDialog(Activity context, CharSequence message, boolean isBig) {
        // Inflates the progress layout and sizes the window as a square: 120 dp with the message
        // visible when isBig, or 90 dp with the message hidden. The text is set in both cases, so
        // it is present if the view is made visible later.
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        // 设置点击外侧不取消
        dialog.setCanceledOnTouchOutside(false);
        // Outside taps are ignored, but the back key can still close the progress box.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_progress_dialog);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams dialogParams = dialogWindow.getAttributes();
        int windowWidth = DensityUtil.getInstance(context).getWindowWidth();
        TextView tv_msg = (TextView) dialog.findViewById(R.id.dialogText);
        tv_msg.setText(message);
        // isBig chooses the larger square, which leaves room for the message text; the smaller one
        // fits the layout without the text.
        if (isBig) {
            tv_msg.setVisibility(View.VISIBLE);
            dialogParams.width = DensityUtil.getInstance(context).dip2px(120);
            dialogParams.height = DensityUtil.getInstance(context).dip2px(120);

        } else {
            tv_msg.setVisibility(View.GONE);
            dialogParams.width = DensityUtil.getInstance(context).dip2px(90);
            dialogParams.height = DensityUtil.getInstance(context).dip2px(90);

        }
        return dialog;
    }

    /**
     * A String argument selects the CharSequence overload at compile time. This overload is
     * therefore reached with an Integer, or with a value whose static type is Object, such as a
     * String held in an Object variable.
     */
    public static Dialog getCenterProgressDialog(Activity context, Object stringOrResid, boolean isBig) {
        if (stringOrResid == null) {
            throw new NullPointerException("stringOrResid is null");
        }
        // The argument is checked before any dialog is created, so a bad type fails with
        // IllegalArgumentException and leaves nothing half built.
        if ((stringOrResid instanceof String) == false && (stringOrResid instanceof Integer) == false) {
            throw new IllegalArgumentException("stringOrResid must instanceof String or Integer");
        }

        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_progress_dialog);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams dialogParams = dialogWindow.getAttributes();

        TextView tv_msg = (TextView) dialog.findViewById(R.id.dialogText);

        // The unboxed int goes to setText(int), which looks it up as a string resource id, so
        // passing an R.string id shows that string and not its digits.
        if (stringOrResid instanceof Integer) {
            tv_msg.setText((int) stringOrResid);
        } else {
            // The only other possibility left after the checks above is a String.
            tv_msg.setText(stringOrResid.toString());
        }

        if (isBig) {
            tv_msg.setVisibility(View.VISIBLE);
            dialogParams.width = DensityUtil.getInstance(context).dip2px(120);
            dialogParams.height = DensityUtil.getInstance(context).dip2px(120);
        } else {
            tv_msg.setVisibility(View.GONE);
            dialogParams.width = DensityUtil.getInstance(context).dip2px(90);
            dialogParams.height = DensityUtil.getInstance(context).dip2px(90);
        }
        return dialog;
    }

    /**
     * Returns a dialog that is not yet shown, 75% of the window width, for example 810 px on a
     * 1080 px window. The cancelable flag controls both the back key and outside taps.
     */
    public static Dialog getCenterDialog(Activity context, View view, boolean cancelable) {
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams dialogParams = dialogWindow.getAttributes();
        int windowWidth = DensityUtil.getInstance(context).getWindowWidth();
        // The (int) cast truncates, so 0.75 of a 1081 px width gives 810, not 811.
        dialogParams.width = (int) (windowWidth * 0.75);
        return dialog;
    }

    /**
     * 确定与取消按钮的提示框
     *
     * @param context
     * @param content
     * @param okClickListener
     */
    public static void showConfirmDialog(Context context, String content, View.OnClickListener okClickListener) {
        // The layout is inflated with no parent, so its root size attributes are not applied; the
        // width comes from the LayoutParams passed to setContentView below.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_layout, null);
        // Uses the same confirm layout as the other confirm dialogs. This version can be closed by
        // an outside tap or the back key, and its buttons keep the labels from the layout.
        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        final Button confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        TextView contentText = (TextView) view.findViewById(R.id.content);
        // Null or empty content hides the message view entirely, leaving only the buttons.
        if (TextUtils.isEmpty(content)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setText(content);
        }
        // Takes 80% of the screen width in pixels, so a 1080 px screen gives 864 px.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        dialog.setContentView(view, new LinearLayout.LayoutParams((int) (screenWidth * 0.8),
                LayoutParams.WRAP_CONTENT));
        dialog.show();

        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // dismiss() is inside the null check. With a null listener, confirm leaves the
                // dialog open, and only cancel, back or an outside tap closes it.
                if (okClickListener != null) {
                    okClickListener.onClick(v);
                    dialog.dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * 确定与取消两个按钮的提示框
     *
     * @param context
     * @param title
     * @param content
     * @param okClickListener
     */
    public static void showConfirmDialog(Context context, String title, String content, String okText, String cancleText,
                                         View.OnClickListener okClickListener, View.OnClickListener cancleClickListener) {
        // Sets both button labels from the arguments and hides the title or content when either is
        // empty. Outside taps are ignored, but back still closes the dialog.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_layout, null);
        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        final Button confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        final Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        confirmButton.setText(okText);
        cancelButton.setText(cancleText);
        TextView contentText = (TextView) view.findViewById(R.id.content);
        TextView titleText = (TextView) view.findViewById(R.id.tv_title);
        // A scrolling movement method lets long content scroll inside its TextView instead of
        // pushing the buttons out of view.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (TextUtils.isEmpty(content)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setText(content);
        }

        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        dialog.setContentView(view, new LinearLayout.LayoutParams((int) (screenWidth * 0.8),
                LayoutParams.WRAP_CONTENT));
        dialog.show();

        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the three-argument version, this one dismisses after confirm whether or
                // not a listener was given; the listener runs first.
                if (okClickListener != null) {
                    okClickListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancleClickListener != null) {
                    cancleClickListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 确定与取消两个按钮的提示框
     *
     * @param context
     * @param title
     * @param content
     * @param okClickListener
     */
    public static Dialog showConfirmModalDialog(Context context, String title, String content, String okText, String cancleText,
                                                View.OnClickListener okClickListener, View.OnClickListener cancleClickListener) {
        // Same layout and labels as the previous method, but it can be closed neither by back nor
        // by an outside tap, and its content does not scroll. The shown dialog is returned so the
        // caller can dismiss it from code, because otherwise only the two buttons close it.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_layout, null);
        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        final Button confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        final Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        confirmButton.setText(okText);
        cancelButton.setText(cancleText);
        TextView contentText = (TextView) view.findViewById(R.id.content);
        TextView titleText = (TextView) view.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(content)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setText(content);
        }

        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        dialog.setContentView(view, new LinearLayout.LayoutParams((int) (screenWidth * 0.8),
                LayoutParams.WRAP_CONTENT));
        dialog.show();

        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (okClickListener != null) {
                    okClickListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancleClickListener != null) {
                    cancleClickListener.onClick(v);
                }
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Hides the cancel button and blocks back and outside taps, so confirm is the only way to
     * close the dialog. Confirm calls the listener, if one was given, and then dismisses.
     */
    public static void showConfirmDialogWithoutCancel(Context context, String content, View.OnClickListener okClickListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_layout, null);
        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        final Button confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        final Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        cancelButton.setVisibility(View.GONE);
        TextView contentText = (TextView) view.findViewById(R.id.content);
        if (TextUtils.isEmpty(content)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setText(content);
        }
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        dialog.setContentView(view, new LinearLayout.LayoutParams((int) (screenWidth * 0.8),
                LayoutParams.WRAP_CONTENT));
        dialog.show();

        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (okClickListener != null) {
                    okClickListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 带输入框的确认对话框
     *
     * @param context
     * @param content
     * @param okClickListener
     */
    public static void showConfirmInputDialog(Context context, String content, View.OnClickListener okClickListener) {
        // The content string becomes the input hint, not prefilled text. The dialog is 33% of the
        // screen width.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_input_layout, null);
        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        final Button confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        final Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        final EditText input = (EditText) view.findViewById(R.id.content);
        if (!TextUtils.isEmpty(content)) {
            input.setHint(content);
        }
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        dialog.setContentView(view, new LinearLayout.LayoutParams((int) (screenWidth * 0.33),
                LayoutParams.WRAP_CONTENT));
        dialog.show();

        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (okClickListener != null) {
                    // The listener receives the EditText instead of the clicked button, so it
                    // reads the typed value with getText(). As in the first confirm dialog, the
                    // dismiss only happens when a listener is present.
                    okClickListener.onClick(input);
                    dialog.dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /***
     * 两个输入框的确认对话框
     *
     * @param context
     * @param okClickListener
     */
    public static void showConfirmTwoInputDialog(final Context context, final TwoInputClickListner okClickListener) {
        // Shows two text fields at 33% of the screen width. Confirm trims both values and only
        // hands them on when both are non-empty.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_2input_layout, null);
        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        final Button confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        final Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        final EditText nameText = (EditText) view.findViewById(R.id.name);
        final EditText numText = (EditText) view.findViewById(R.id.number);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        dialog.setContentView(view, new LinearLayout.LayoutParams((int) (screenWidth * 0.33),
                LayoutParams.WRAP_CONTENT));
        dialog.show();

        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (okClickListener != null) {
                    String name = nameText.getText().toString().trim();
                    String num = numText.getText().toString().trim();
                    // If either field is blank after trimming, for example a name of " Li " and an
                    // empty number, a long toast appears and the dialog stays open so the user can
                    // finish. With a null listener, confirm does nothing.
                    if (TextUtils.isEmpty(num) || TextUtils.isEmpty(name)) {
                        ToastUtil.toastL(context, "请输入完整信息");
                    } else {
                        okClickListener.onResult(name, num);
                        dialog.dismiss();
                    }

                }
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 输入框确定框
     *
     * @param context
     * @param content
     * @param okClickListener
     */
    public static void showConfirmInputDialog(Context context, String content, View.OnClickListener okClickListener, int inputType) {
        // Same as the three-argument input dialog but 75% of the screen width. inputType is
        // applied to the field unchanged, so it takes android.text.InputType values such as
        // TYPE_CLASS_NUMBER.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_input_layout, null);
        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        final Button confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        final Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        final EditText input = (EditText) view.findViewById(R.id.content);
        if (!TextUtils.isEmpty(content)) {
            input.setHint(content);
        }
        input.setInputType(inputType);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        dialog.setContentView(view, new LinearLayout.LayoutParams((int) (screenWidth * 0.75),
                LayoutParams.WRAP_CONTENT));
        dialog.show();

        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (okClickListener != null) {
                    okClickListener.onClick(input);
                    dialog.dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 填写用户信息
     *
     * @param context
     * @param okClickListener
     */
    public static void showFillInfoDialog(final Context context, View.OnClickListener okClickListener) {
        // Closed by the close image, by back or by an outside tap. Confirm calls the listener and
        // then dismisses, but only when a listener is present.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_fill_info, null);
        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        final Button confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        TextView contentText = (TextView) view.findViewById(R.id.content);
        ImageView iv_close = (ImageView) view.findViewById(R.id.btn_close);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        dialog.setContentView(view, new LinearLayout.LayoutParams((int) (screenWidth * 0.8),
                LayoutParams.WRAP_CONTENT));
        dialog.show();

        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (okClickListener != null) {
                    okClickListener.onClick(v);
                    dialog.dismiss();
                }
            }
        });

        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 显示优惠券
     *
     * @param context
     * @param okClickListener
     */
    public static void showCouponDialog(Context context, NotifyBean bean, View.OnClickListener okClickListener) {
        // A null bean shows nothing and returns at once.
        if (bean == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_coupon_layout, null);
        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCanceledOnTouchOutside(false);
        // Back closes the coupon dialog, but an outside tap does not.
        dialog.setCancelable(true);
        final Button confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        final ImageButton cancelButton = (ImageButton) view.findViewById(R.id.btn_cancel);
        TextView moneyText = (TextView) view.findViewById(R.id.tv_money);
        TextView titleText = (TextView) view.findViewById(R.id.tv_title);
        titleText.setText(bean.getName());
        // The text is built as the currency sign, then the amount, then a suffix. An amount of
        // "20" gives "￥20" followed by the suffix.
        SpannableStringBuilder builder = new SpannableStringBuilder("￥");
        builder.append(bean.getMoney()).append("呼叫券");
        // The span runs from index 1 up to money length + 1, so it covers exactly the amount
        // digits after the one-character sign. For "20" that is indices 1 to 3, shown at 55 sp
        // while the sign and suffix keep the layout size.
        builder.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(context, 55)), 1, bean.getMoney().length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        moneyText.setText(builder);


        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        dialog.setContentView(view, new LinearLayout.LayoutParams((int) (screenWidth * 0.8),
                LayoutParams.WRAP_CONTENT));
        dialog.show();

        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (okClickListener != null) {
                    okClickListener.onClick(v);
                }
                // Confirm always dismisses, after calling the listener if one was given; the close
                // button dismisses without calling anything.
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
