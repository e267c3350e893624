/*
 * Inflates the welcome page from a ViewStub the first time a show method runs, then reuses that
 * root for every later call. Each show variant routes through the three-argument showApplyWindow,
 * which fills the description, rebuilds the manager avatars and shows or hides the action button
 * depending on whether a delegate is set. The other variants only relabel that button afterwards.
 * The delegate is read when a click lands, so it can change after inflation, but it must be set
 * before a show call for the button to appear.
 */
package com.cyneren.wfx.module.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.TeamMember.MemberTeamRelation;
import com.cyneren.wfx.bean.TeamMember.TeamMember;
import com.cyneren.wfx.module.team.teambusiness.TeamBusinessPresenter;

import java.util.List;

/**
 * The welcome page a team shows over its content to someone who is not in its chat: the team's
 * description and its managers, and, when a delegate is set, the button to apply to join.
 */
public class PopWelcomeTeam implements View.OnClickListener {

    public interface PopWelComeTeamDelegate {
        void onPopWelcomeClick();
    }

    private final ViewStub viewStub;
    private View rootView;
    private PopWelComeTeamDelegate delegate;

    public PopWelcomeTeam(ViewStub viewStub) {
        this.viewStub = viewStub;
    }

    public void setPopWelComeTeamDelegate(PopWelComeTeamDelegate delegate) {
        this.delegate = delegate;
    }

    public void showApplyWindow(String teamId, List<TeamMember> managers, String description) {
        // Inflation happens at most once, so later calls only refresh the existing views.
        inflate();
        ((TextView) rootView.findViewById(R.id.welcomeTeamDescTv)).setText(
                TextUtils.isEmpty(description) ? "欢迎加入本团队" : description);
        showManagers(managers);
        TextView applyTv = (TextView) rootView.findViewById(R.id.welcomeTeamApplyTv);
        // Visibility follows the delegate at the moment of showing: with no delegate set, the page
        // has no action button.
        applyTv.setVisibility(delegate == null ? View.GONE : View.VISIBLE);
        rootView.setVisibility(View.VISIBLE);
    }

    /** As above; while the user's application waits for review the button says so. */
    public void showApplyWindow(String teamId, String description, List<TeamMember> managers,
                                TeamBusinessPresenter.ApplyWindowInfo applyWindowInfo) {
        showApplyWindow(teamId, managers, description);
        // applyWindowInfo itself must not be null; only the relation it returns may be.
        MemberTeamRelation relation = applyWindowInfo.getMemberTeamRelation();
        // Only a relation whose tml is present and whose apply_status equals APPLY counts as a
        // pending application; a null relation or tml falls back to the join label.
        boolean applying = relation != null && relation.tml != null
                && MemberTeamRelation.APPLY.equals(relation.tml.apply_status);
        ((TextView) rootView.findViewById(R.id.welcomeTeamApplyTv)).setText(applying ? R.string.applying : R.string.iwantIn);
    }

    /** A member's entry page: the button opens the team's chat. */
    public void showEnterWindow(String teamId, List<TeamMember> managers, String description) {
        // Reuses the full apply setup, so the button still hides when no delegate is set; only its
        // label is overridden.
        showApplyWindow(teamId, managers, description);
        ((TextView) rootView.findViewById(R.id.welcomeTeamApplyTv)).setText("进入群聊");
    }

    public void hideApplyPage() {
        // Before the first show there is no root, so hiding does nothing.
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    private void inflate() {
        // A ViewStub can be inflated only once, so the first root is kept and returned to on every
        // later call.
        if (rootView != null) return;
        viewStub.setLayoutResource(R.layout.pop_welcome_team_page);
        rootView = viewStub.inflate();
        // The listener is attached once at inflation; showing the page again adds no further
        // listeners.
        rootView.findViewById(R.id.welcomeTeamApplyTv).setOnClickListener(this);
    }

    private void showManagers(List<TeamMember> managers) {
        LinearLayout managersLayout = (LinearLayout) rootView.findViewById(R.id.welcomeTeamManagersLayout);
        // Cleared first so repeated shows do not stack avatars; a null list leaves the row empty.
        managersLayout.removeAllViews();
        if (managers == null) return;
        float density = rootView.getResources().getDisplayMetrics().density;
        // The sizes are in dp, converted to pixels: at density 3.0 a 40 dp avatar is 120 px with
        // 18 px margins on each side.
        int size = (int) (40 * density);
        int margin = (int) (6 * density);
        for (TeamMember manager : managers) {
            SimpleDraweeView avatar = new SimpleDraweeView(rootView.getContext());
            // Each avatar is clipped to a circle, with the default avatar as its placeholder
            // image.
            avatar.getHierarchy().setRoundingParams(RoundingParams.asCircle());
            avatar.getHierarchy().setPlaceholderImage(R.drawable.default_avatar);
            avatar.setImageURI(manager.getAvatar());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = margin;
            params.rightMargin = margin;
            managersLayout.addView(avatar, params);
        }
    }

    @Override
    public void onClick(View v) {
        if (delegate != null) {
            delegate.onPopWelcomeClick();
        }
    }
}
