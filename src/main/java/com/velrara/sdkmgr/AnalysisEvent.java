package com.velrara.sdkmgr;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import brasaria.android.pay.Brasaria_Entry;

/**
 * Sends achievement milestones through Brasaria_SendGameInfoLog rather than the analytics-event
 * call used in AdjustEvent.
 */
public class AnalysisEvent {

    /**
     * 在关键节点上用来上传玩家完成数据
     *
     * @param actId   成就ID
     * @param actName 成就名称
     */
    public static void SendGameInfoLog(String actId, String actName) {
        HashMap<String, Object> param = new HashMap();
        // Role level and VIP level are always reported as "0" here, whatever the player's actual
        // state. Detail is always "begin".
        param.put("roleLevel", "0");
        param.put("roleVipLevel", "0");
        param.put("actId", actId);
        param.put("actName", actName);
        param.put("detail", "begin");
        // "1003" and "role-act" are fixed for every achievement, so only actId and actName tell
        // calls apart.
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendGameInfoLog("1003", "role-act", param);
    }
}
