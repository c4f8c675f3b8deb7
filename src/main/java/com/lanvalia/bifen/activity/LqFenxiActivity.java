/*
 * Basketball variant of FenxiActivity: it picks the tabs, the team logo URL and the per-tab
 * loader, and reuses the inherited events, analysis, odds and oddsList converters to turn each
 * response into rows.
 */
package com.lanvalia.bifen.activity;

import com.lanvalia.bifen.function.BifenHttpApi;
import com.renvizo.app.model.URLs;

import java.util.List;

/**
 * 篮球比赛分析: 事件(每节比分), 分析, 亚赔/欧赔与赔率走势; 队标按 match.tid1 / tid2
 */
public class LqFenxiActivity extends FenxiActivity {

	@Override
	protected int[] tabs() {
		// The odds-trend tab is offered only when mParams carries a company id.
		if (mParams.companyid > 0) {
			return new int[] { TAB_EVENT, TAB_ANALYSIS, TAB_YAPEI, TAB_OUPEI, TAB_ODDSLIST };
		}
		return new int[] { TAB_EVENT, TAB_ANALYSIS, TAB_YAPEI, TAB_OUPEI };
	}

	@Override
	protected String logoUrl(int team) {
		return URLs.getLqTeamPicUrl(team == 1 ? mMatch.tid1 : mMatch.tid2);
	}

	@Override
	protected List<String[]> load(int tab) throws Exception {
		switch (tab) {
		case TAB_EVENT:
			return events(BifenHttpApi.getLqShiJian(URLs.getLqShiJianUrl(mParams), 1));
		case TAB_ANALYSIS:
			return analysis(BifenHttpApi.getLqFenXi(URLs.getLqFenXiUrl(mParams), 1));
		case TAB_YAPEI:
			return odds(BifenHttpApi.getYaPei(URLs.getLqYaPeiUrl(mParams), 1));
		case TAB_OUPEI:
			return odds(BifenHttpApi.getOuPei(URLs.getLqOuPeiUrl(mParams), 1));
		// The only tab left here is TAB_ODDSLIST, which loads the company's odds history.
		default:
			return oddsList(BifenHttpApi.getOddsList(URLs.getLqOddsListUrl(mParams), 1));
		}
	}
}
