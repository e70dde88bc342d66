/*
 * Asks the server for star-coin data for a room and lesson, then shows a rating dialog with that
 * amount. The user picks one of three star levels, and the dialog reports the choice through
 * OnEnjoySet. The static selectedText carries the chosen level text from the star listeners to the
 * submit handler. It is reset when a dialog opens and after each callback, so a choice cannot
 * carry over to a later dialog. Closing, or tapping submit twice with no choice, reports no tip
 * with zero stars.
 */
package cn.obvalia.junior.afterclass.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obvalia.junior.afterclass.R;

import com.obvalia.account.AccountImpl;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.PlaySoundUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EnjoySetDialog {
    /**
     * Holds the text of the currently chosen level. Null or empty means no choice. It is shared by
     * every dialog this class shows.
     */
    private static String selectedText;

    public static void fetchStarCoinAndShow(Activity activity, long lessonId, long mRoomId, OnEnjoySet enjoySet) {
        JSONObject jsonObject = new JSONObject();
        try {
            // If building the parameters fails, the exception is only printed and the request is
            // still built.
            jsonObject.put("roomid",mRoomId);
            jsonObject.put("lessonid",lessonId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/rtc/multi/room/sync/basicusers/get")
                .putParams(jsonObject)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
                .setListener(httpTask -> {
                    if (httpTask.result.success) {
                        // optInt returns 0 if starcoin is absent from the ent object.
                        int star = httpTask.result.data.optJSONObject("ent").optInt("starcoin");
                        showEnjoySetDialog(activity, star, enjoySet);
                    }
                }).build();
    }

    public interface OnEnjoySet {
        void onEnjoySelected(boolean hasTip, int teacherStarCoin, int studentStarCoin, String word);
    }

    private static void showEnjoySetDialog(Activity activity, int starCoin, OnEnjoySet enjoySet) {
        // Cleared first, so a choice left from an earlier dialog does not count as selected.
        selectedText = null;
        // With no activity the dialog is skipped, and a non-null callback at once gets no tip,
        // zero stars and an empty word.
        if (activity != null) {
            RendaVelDialog dialog = new RendaVelDialog(activity, R.layout.dlgEnjoySet) {
            }
                    .addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvEnjoyStarCoin) {
                        @Override
                        public void onGetView(RendaVelDialog dialog, TextView view) {
                            // The amount is inserted into the enjoyStarCoinFormat string using the
                            // default locale.
                            view.setText(String.format(Locale.getDefault(), activity.getResources().getString(R.string.enjoyStarCoinFormat), starCoin));
                        }
                    })
                    .addViewHolder(new RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.ivUserAvatar) {
                        @Override
                        public void onGetView(RendaVelDialog dialog, ImageView view) {
                            // Loads the current account's avatar as a circle, with defaultAvatar
                            // as the fallback image.
                            ImageLoadUtil.instance.getImageLoader().displayCircleImage(AccountImpl.getImpl().getAvatar(), view, R.mipmap.defaultAvatar);
                        }
                    })
                    .addViewHolder(new RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.ivFirstEnjoyStar) {
                        @Override
                        public void onGetView(RendaVelDialog dialog, ImageView view) {
                            // The tip views and the other two stars are looked up once here and
                            // captured by all three click listeners, so the handlers work only
                            // once the dialog has its views.
                            if (dialog == null) {
                                return;
                            }
                            ImageView image1 = (ImageView) dialog.findViewById(R.id.ivFirstEnjoyTip);
                            TextView text1 = (TextView) dialog.findViewById(R.id.tvFirstEnjoyTip);
                            ImageView image2 = (ImageView) dialog.findViewById(R.id.ivSecondEnjoyTip);
                            TextView text2 = (TextView) dialog.findViewById(R.id.tvSecondEnjoyTip);
                            ImageView image3 = (ImageView) dialog.findViewById(R.id.ivThirdEnjoyTip);
                            TextView text3 = (TextView) dialog.findViewById(R.id.tvThirdEnjoyTip);

                            ImageView secondEnjoySendStarImageView = (ImageView) dialog.findViewById(R.id.ivSecondEnjoyStar);
                            ImageView thirdEnjoySendStarImageView = (ImageView) dialog.findViewById(R.id.ivThirdEnjoyStar);

                            // Level one shows only the first tip and turns the second and third
                            // stars off. For example, tapping the third star and then the first
                            // resets both of the higher stars.
                            view.setOnClickListener(v -> {
                                PlaySoundUtil.play(activity,R.raw.soundFirstStar);
                                image1.setVisibility(View.VISIBLE);
                                text1.setVisibility(View.VISIBLE);
                                image2.setVisibility(View.GONE);
                                text2.setVisibility(View.GONE);
                                image3.setVisibility(View.GONE);
                                text3.setVisibility(View.GONE);
                                text1.setText(activity.getString(R.string.enjoyLevelFirst));
                                selectedText = activity.getString(R.string.enjoyLevelFirst);
                                view.setImageResource(R.drawable.enjoyStarFirst);
                                secondEnjoySendStarImageView.setImageResource(R.drawable.enjoyStarSecondOff);
                                thirdEnjoySendStarImageView.setImageResource(R.drawable.enjoyStarThirdOff);
                            });
                            // Level two shows only the second tip, keeps the first star image,
                            // turns the second on and turns the third off.
                            secondEnjoySendStarImageView.setOnClickListener(v -> {
                                PlaySoundUtil.play(activity, R.raw.soundSecondStar);
                                image1.setVisibility(View.GONE);
                                text1.setVisibility(View.GONE);
                                image2.setVisibility(View.VISIBLE);
                                text2.setVisibility(View.VISIBLE);
                                image3.setVisibility(View.GONE);
                                text3.setVisibility(View.GONE);
                                text2.setText(R.string.enjoyLevelSecond);
                                selectedText = activity.getString(R.string.enjoyLevelSecond);
                                secondEnjoySendStarImageView.setImageResource(R.drawable.enjoyStarSecondOn);
                                view.setImageResource(R.drawable.enjoyStarFirst);
                                thirdEnjoySendStarImageView.setImageResource(R.drawable.enjoyStarThirdOff);

                            });
                            // Level three shows only the third tip and turns all three stars on.
                            thirdEnjoySendStarImageView.setOnClickListener(v -> {
                                PlaySoundUtil.play(activity, R.raw.soundThirdStar);
                                image1.setVisibility(View.GONE);
                                text1.setVisibility(View.GONE);
                                image2.setVisibility(View.GONE);
                                text2.setVisibility(View.GONE);
                                image3.setVisibility(View.VISIBLE);
                                text3.setVisibility(View.VISIBLE);
                                text3.setText(R.string.enjoyLevelThird);
                                selectedText = activity.getString(R.string.enjoyLevelThird);
                                thirdEnjoySendStarImageView.setImageResource(R.drawable.enjoyStarThirdOn);
                                view.setImageResource(R.drawable.enjoyStarFirst);
                                secondEnjoySendStarImageView.setImageResource(R.drawable.enjoyStarSecondOn);
                            });
                        }
                    })
                    .addViewHolder(new RendaVelDialog.Companion.ViewHolder<View>(R.id.ivClose) {
                        @Override
                        public void onGetView(RendaVelDialog dialog, View view) {
                            view.setOnClickListener(v -> {
                                if (dialog != null) {
                                    // Closing reports no tip before clearing the choice, so the
                                    // callback's values never depend on an earlier selection.
                                    enjoySet.onEnjoySelected(false, 0, 0, "");
                                    selectedText = null;
                                    dialog.dismiss(true);
                                }
                            });
                        }
                    })
                    .addViewHolder(new RendaVelDialog.Companion.ViewHolder<View>(R.id.btnSubmit) {
                        @Override
                        public void onGetView(RendaVelDialog dialog, View view) {
                            // A one-element array lets the listener refer to itself, so the
                            // replacement listener can hand a later tap back to it.
                            View.OnClickListener[] submit = new View.OnClickListener[1];
                            submit[0] = v -> {
                                // With no choice the first tap only warns; its listener is then
                                // replaced, so later taps submit a star picked meanwhile or
                                // else close the dialog.
                                if (TextUtils.isEmpty(selectedText)) {
                                    PlaySoundUtil.play(activity,R.raw.soundNoSelection);
                                    RendavelToastUtils.instance.showShortToast(activity.getString(R.string.enjoyNotSelected));
                                    // a second tap without a selection closes the dialog
                                    view.setOnClickListener(v1 -> {
                                        if (!TextUtils.isEmpty(selectedText)) {
                                            // With a choice now made, the original listener takes
                                            // its submit branch. The view keeps the replacement
                                            // listener.
                                            submit[0].onClick(v1);
                                            return;
                                        }
                                        enjoySet.onEnjoySelected(false, 0, 0, "");
                                        selectedText = null;
                                        dialog.dismiss(true);
                                    });
                                } else {
                                    // With no callback, the tap does nothing and the dialog stays
                                    // open.
                                    if (enjoySet != null) {
                                        // Star count derived from the chosen text. Text equal to
                                        // the first literal gives 4, text equal to the second
                                        // gives 5, and any other text keeps the default 3.
                                        int star = 3;
                                        switch (selectedText) {
                                            case "老师还不错":
                                                star = 4;
                                                break;
                                            case "超级喜欢老师":
                                                star = 5;
                                                break;
                                            default:
                                                break;
                                        }
                                        // The same star value is passed as both the teacher and
                                        // the student count, with hasTip true.
                                        enjoySet.onEnjoySelected(true, star, star, selectedText);
                                        selectedText = null;
                                        dialog.dismiss(true);
                                    }
                                }
                            };
                            view.setOnClickListener(submit[0]);
                        }
                    });

            dialog.show();
            // The dialog is already showing, so a sound failure is only printed and does not
            // affect it.
            try {
                PlaySoundUtil.play(activity, R.raw.soundEnjoyShow);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }else {
            if (enjoySet != null) {
                enjoySet.onEnjoySelected(false,0,0,"");
            }
        }
    }

}
