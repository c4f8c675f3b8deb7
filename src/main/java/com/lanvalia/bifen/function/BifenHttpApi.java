/*
 * Static entry points that fetch JSON through the inherited getJSONObject and hand it straight to
 * the matching BifenFunctions parser, returning model lists or maps. Each method is a single
 * stateless call, so every network, parse and exception behavior comes from those two
 * collaborators. Most methods use the two-argument getJSONObject; getChange and getRealIndexChange
 * pass false as a third argument. ImmediateService and RealIndexService poll through getImmediate,
 * getChange, getLqChange and getRealIndexChange.
 */
package com.lanvalia.bifen.function;

import com.renvizo.app.core.HttpApi;
import com.renvizo.app.model.Archer;
import com.renvizo.app.model.Change;
import com.renvizo.app.model.DaXiao;
import com.renvizo.app.model.FenXi;
import com.renvizo.app.model.League;
import com.renvizo.app.model.LqFenXi;
import com.renvizo.app.model.Match;
import com.renvizo.app.model.Odds;
import com.renvizo.app.model.PanLu;
import com.renvizo.app.model.RealIndex;
import com.renvizo.app.model.ShiJian;

import java.util.List;
import java.util.Map;

public class BifenHttpApi extends HttpApi {
	/**
	 * 即时变化
	 */
	public static Map<String,Object> getChange(String url, int ctype) throws Exception {
		// Passes false as the extra getJSONObject argument, as getRealIndexChange does.
		// ImmediateService reads the returned map under "data" for Change lists and under "odds"
		// for RealIndex lists.
		return BifenFunctions.getChange(getJSONObject(url,ctype,false));
	}
	
	/**
	 * ImmediateService calls this once in push-concern mode to load the full match list, which it
	 * reads under the "match" key.
	 */
	public static Map<String,Object>getImmediate(String url, int ctype) throws Exception {
		return BifenFunctions.getImmediate(getJSONObject(url,ctype));
	}
	
	/**
	 * 赛事
	 */
	public static List<Match>getSchedule(String url, int ctype) throws Exception {
		return BifenFunctions.getSchedule(getJSONObject(url,ctype));
	}
	
	public static List<Match>getSchedule2(String url, int ctype) throws Exception {
		return BifenFunctions.getSchedule2(getJSONObject(url,ctype));
	}
	
	
    public static Map<String,Object>getNameById(String url, int ctype) throws Exception{
		return BifenFunctions.getNameById(getJSONObject(url,ctype));
    }
    
    public static Map<String,Object>getZouDi(String url, int ctype) throws Exception{
    	return BifenFunctions.getZouDi(getJSONObject(url,ctype));
    }
    
	/**
	 * The mode string is not used here; it is only forwarded to the parser together with the JSON.
	 */
	public static Map<String,Object>getRealIndex(String url, int ctype,String mode) throws Exception{
		return BifenFunctions.getRealIndex(getJSONObject(url,ctype),mode);
	}
	
	
	/**
	 * RealIndexService calls this on every poll, sometimes twice, and merges the two lists.
	 */
	public static List<RealIndex> getRealIndexChange(String url,int ctype) throws Exception{
	    return BifenFunctions.getRealIndexChange(getJSONObject(url,ctype,false));
	}
	
	public static List<ShiJian>getShiJian(String url,int ctype) throws Exception{
	   return BifenFunctions.getShiJian(getJSONObject(url,ctype));
	}
	
	public static Map<String,String>getZhenRong(String url,int ctype) throws Exception{
	  return BifenFunctions.getZhenRong(getJSONObject(url,ctype));
	}
	
	public static List<FenXi>getFenXi(String url,int ctype) throws Exception{
	    return BifenFunctions.getFenXi(getJSONObject(url,ctype));
	}
	
	public static List<Odds>getYaPei(String url,int ctype) throws Exception{
	   return BifenFunctions.getYaPei(getJSONObject(url,ctype));
	}
	
	public static List<Odds>getOuPei(String url,int ctype) throws Exception{
		return BifenFunctions.getOuPei(getJSONObject(url,ctype));
	}
	
	public static List<Odds>getDXPei(String url,int ctype) throws Exception{
		return BifenFunctions.getDXPei(getJSONObject(url,ctype));
	}
	
	public static Map<String,Object>getOddsList(String url,int ctype) throws Exception{
		return BifenFunctions.getOddsList(getJSONObject(url,ctype));
	}
	
	public static Map<String,Object>getJiFen(String url,int ctype) throws Exception{
	   return BifenFunctions.getJiFen(getJSONObject(url,ctype));
	}
	
	public static Map<String,Object>getSaiCheng(String url,int ctype) throws Exception{
		return BifenFunctions.getSaiCheng(getJSONObject(url,ctype));
	}
	
	public static List<PanLu>getPanLu(String url,int ctype) throws Exception{
		return BifenFunctions.getPanLu(getJSONObject(url,ctype));
	}
	
	public static List<DaXiao>getDaXiao(String url,int ctype) throws Exception{
		return BifenFunctions.getDaXiao(getJSONObject(url,ctype));
	}
	
	public static List<Archer>getArcher(String url,int ctype) throws Exception{
		return BifenFunctions.getArcher(getJSONObject(url,ctype));
	}
	
	public static Map<String,Object>getCupSaiCheng(String url,int ctype) throws Exception{
		return BifenFunctions.getCupSaiCheng(getJSONObject(url,ctype));
	}

	public static List<League>getZiLiaoKu(String url,int ctype) throws Exception{
		return BifenFunctions.getZiLiaoKu(getJSONObject(url,ctype));
	}
	
	/**
	 * Returns a List rather than a map. When AppContext.BIFEN_MODULE is not 0, ImmediateService
	 * uses this in place of getChange, so no odds list comes with it.
	 */
	public static List<Change>getLqChange(String url,int ctype)  throws Exception{
		return BifenFunctions.getLqChange(getJSONObject(url,ctype));
	}
	
	public static Map<String,Object>getLqImmediate(String url,int ctype) throws Exception{
		return BifenFunctions.getLqImmediate(getJSONObject(url,ctype));
	}
	
	public static List<Match>getLqSchedule(String url,int ctype) throws Exception{
		return BifenFunctions.getLqSchedule(getJSONObject(url,ctype));
	}
	
	public static List<Match>getLqSchedule2(String url,int ctype) throws Exception{
		return BifenFunctions.getLqSchedule2(getJSONObject(url,ctype));
	}
	
	public static List<ShiJian>getLqShiJian(String url,int ctype) throws Exception{
		return BifenFunctions.getLqShiJian(getJSONObject(url,ctype));
	}
	
	public static List<LqFenXi> getLqFenXi(String url,int ctype)throws Exception{
		return BifenFunctions.getLqFenXi(getJSONObject(url,ctype));
	}
	
	public static Map<String,Object>getLqJiFen(String url,int ctype) throws Exception{
		return BifenFunctions.getLqJiFen(getJSONObject(url,ctype));
	}
	
	public static Map<String,Object>getLqTeamCount(String url,int ctype) throws Exception{
		return BifenFunctions.getLqTeamCount(getJSONObject(url,ctype));
	}
	
	public static Map<String,Object>getLqPlayerTechnic(String url,int ctype) throws Exception{
		return BifenFunctions.getLqPlayerTechnic(getJSONObject(url,ctype));
	}
	
	public static Map<String,Object>getLqCupSaiCheng(String url,int ctype) throws Exception{
		return BifenFunctions.getLqCupSaiCheng(getJSONObject(url,ctype));
	}

}
