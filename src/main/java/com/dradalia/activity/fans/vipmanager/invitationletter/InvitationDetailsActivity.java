package com.dradalia.activity.fans.vipmanager.invitationletter;

import com.dradalia.activity.fans.luckydraw.LuckDrawWebActivity;

/**
 * Shows an invitation letter page in a WebView, as LuckDrawWebActivity shows a draw's.
 * InvitationLetterActivity passes "typeUrl" (1 a letter's details, 2 the add page) and the page
 * address in "detailsUrl".
 */
public class InvitationDetailsActivity extends LuckDrawWebActivity {

    @Override
    protected String typeKey() {
        return "typeUrl";
    }

    @Override
    protected String title(boolean addPage) {
        return addPage ? "添加邀请函" : "邀请函详情";
    }
}
