/*
 * Builds its whole layout in code inside the constructor, so the dislike info must be complete
 * when the dialog is made. The two click listeners are read only when a row is tapped, so they may
 * be set after construction or not at all. Every row runs its own action and then dismisses the
 * dialog.
 */
package com.zenreren.adsdk.widget;

import android.app.Activity;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

/**
 * The "not interested" dialog of a Pangle express ad: one row per filter word, plus the
 * personalisation prompt when the ad has one. Picking a row tells the listener and closes.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {
    private OnDislikeItemClick onDislikeItemClick;
    private OnPersonalizationPromptClick onPersonalizationPromptClick;

    public DislikeDialog(Activity context, DislikeInfo dislikeInfo) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // One row per filter word, in the order the info returns them. Each lambda captures its
        // own word, so a tap reports the word of the row that was tapped.
        for (FilterWord word : dislikeInfo.getFilterWords()) {
            layout.addView(row(word.getName(), () -> {
                if (onDislikeItemClick != null) {
                    onDislikeItemClick.onItemClick(word);
                }
            }));
        }
        PersonalizationPrompt prompt = dislikeInfo.getPersonalizationPrompt();
        // Without a prompt the dialog shows only the filter-word rows.
        if (prompt != null) {
            layout.addView(row(prompt.getName(), () -> {
                if (onPersonalizationPromptClick != null) {
                    onPersonalizationPromptClick.onClick(prompt);
                }
            }));
        }
        setContentView(layout);
    }

    private TextView row(String text, Runnable onClick) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextColor(Color.BLACK);
        // The padding values are raw pixels and are not converted from dp.
        row.setPadding(40, 30, 40, 30);
        row.setOnClickListener(v -> {
            // The action runs before dismiss, so the listener is called while the dialog is still
            // showing. If no listener is set, the tap still closes the dialog.
            onClick.run();
            dismiss();
        });
        return row;
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        this.onDislikeItemClick = onDislikeItemClick;
    }

    public void setOnPersonalizationPromptClick(OnPersonalizationPromptClick onPersonalizationPromptClick) {
        this.onPersonalizationPromptClick = onPersonalizationPromptClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public interface OnPersonalizationPromptClick {
        void onClick(PersonalizationPrompt personalizationPrompt);
    }
}
