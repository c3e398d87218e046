/*
 * Shows a three-item dialog asking whether to cancel the trip and reports the choice to the caller
 * through the given Handler as an empty message. The caller's Handler must act on the cancel or
 * re-order code, since this class does no network work itself.
 */
package com.gallano.weidaijia.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

public class OrderUtil {

    /**
     * These are message codes in the 311xx range, and within this class only the two CLICK codes
     * are sent.
     */
    public static final int MSG_USER_CANCEL_ORDER_SUC = 31100;
    public static final int MSG_USER_CANCEL_ORDER_FAIL = 31101;

    public static final int MSG_USER_CANCEL_CLICK_CANCEL = 31102;
    public static final int MSG_USER_CANCEL_CLICK_NEW_ORDER = 31103;

    public static void popupCancelOrder(final Handler handler, final Context ctx) {
        final String[] list = {"取消行程", "重新下单", "再等一会儿"};

        AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(ctx));
        builder.setTitle("您要取消该行程么？")
                .setItems(list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Item 0 shows a wait hint first, then leaves the actual cancellation
                            // to the Handler.
                            case 0: {// 取消行程
                                Toast.makeText(ctx, "正在取消行程，请稍候", Toast.LENGTH_SHORT).show();
                                handler.sendEmptyMessage(MSG_USER_CANCEL_CLICK_CANCEL);
                                break;

                            }
                            case 1: {// 重新下单
                                handler.sendEmptyMessage(MSG_USER_CANCEL_CLICK_NEW_ORDER);

                                dialog.dismiss();

                                break;
                            }
                            // Item 2 only closes the dialog and sends nothing, so the order stays
                            // as it is.
                            case 2: {// 再等一会儿
                                dialog.dismiss();
                                break;
                            }

                        }


                    }
                })
                .create().show();

    }

}
