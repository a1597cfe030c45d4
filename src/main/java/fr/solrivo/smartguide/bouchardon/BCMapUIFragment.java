/*
 * Tailors the map overlay's buttons when elderex location is on. The parent's buttons are created
 * first, then every stage button and the stage layout are hidden, leaving the position layout in
 * place.
 */
package fr.solrivo.smartguide.bouchardon;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import fr.solrivo.commonlib.utils.Utils;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.fragment.MapUIFragment;

public class BCMapUIFragment extends MapUIFragment {

    @Override
    protected void initButtons(){
        // Without elderex location, nothing is set up here, not even the parent's buttons.
        if(elderexLocationEnabled){
            super.initButtons();
            buttonStage.setVisibility(View.GONE);
            for (Button btn : buttonStageList) {
                btn.setVisibility(View.GONE);
                // Each stage button is also made unclickable and disabled, not just hidden.
                btn.setClickable(false);
                btn.setEnabled(false);
            }

            LinearLayout buttonStageLayout = (LinearLayout) view.findViewById(R.id.btn_stage_layout);
            buttonStageLayout.setVisibility(View.GONE);
            LinearLayout buttonPositionLayout = (LinearLayout) view.findViewById(R.id.btn_position_layout);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) buttonPositionLayout.getLayoutParams();

            // The right and bottom margins become 5 dp, converted to pixels with Utils.getDp and
            // rounded; the left and top margins are zero.
            params.setMargins(0,0, Math.round(5 * Utils.getDp(getActivity())), Math.round(5 * Utils.getDp(getActivity())));

        }
    }
}
