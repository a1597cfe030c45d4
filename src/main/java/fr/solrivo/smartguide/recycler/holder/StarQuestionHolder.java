/*
 * Holds a question row's container, its text and two buttons for a like and an unlike answer, all
 * found by id in the constructor.
 */
package fr.solrivo.smartguide.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import fr.solrivo.commonlib.widgetcontroller.text.FontText;
import fr.solrivo.smartguide.R;

public class StarQuestionHolder extends RecyclerView.ViewHolder {
    public LinearLayout vContainer;
    public FontText vText;
    public Button vButtonLike;
    public Button vButtonUnlike;

    public StarQuestionHolder(View itemView) {
        super(itemView);
        this.vContainer = (LinearLayout) itemView.findViewById(R.id.row_container);
        // vText is read from the row_title view, not from a row_text id like the text fields of
        // other holders.
        this.vText = (FontText) itemView.findViewById(R.id.row_title);
        this.vButtonLike = (Button) itemView.findViewById(R.id.row_button_like);
        this.vButtonUnlike = (Button) itemView.findViewById(R.id.row_button_unlike);
    }
}
