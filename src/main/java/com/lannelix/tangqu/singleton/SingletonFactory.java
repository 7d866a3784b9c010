/*
 * Concrete FCSingletonFactory for this app, supplying the statistic constants and MyImageLoader
 * while the other getters return null. init installs it in the inherited static instance field.
 */
package com.lannelix.tangqu.singleton;

import com.lannelix.android.common.constant.FCMiscConst;
import com.lannelix.android.common.constant.FCStatisticConst;
import com.lannelix.android.common.constant.FCUIConst;
import com.lannelix.android.common.constant.FCUrlConst;
import com.lannelix.android.common.logic.FCCommonLogic;
import com.lannelix.android.common.logic.FCUserLogic;
import com.lannelix.android.common.singleton.FCSingletonFactory;
import com.lannelix.tangqu.constant.StatisticConst;
import com.lannelix.tangqu.datasource.MyImageLoader;

public class SingletonFactory extends FCSingletonFactory {

	@Override
	public FCStatisticConst getStatisticConst() {
	
		return StatisticConst.getInstance();
	}

	@Override
	public FCUserLogic getUserLogic() {

		return null;
	}

	@Override
	public FCMiscConst getMiscConst() {

		return null;
	}

	@Override
	public FCUrlConst getUrlConst() {

		return null;
	}

	@Override
	public FCUIConst getUIConst() {

		return null;
	}

	@Override
	public FCCommonLogic getCommonLogic() {

		return null;
	}

	/**
	 * Narrows the return type to MyImageLoader and hands back its shared instance.
	 */
	@Override
	public MyImageLoader getImageLoader() {
		return MyImageLoader.getInstance();
	}

	/**
	 * Only the first call creates a factory; later calls keep the existing instance.
	 */
	public static void init() {
		if (instance == null) {
			instance = new SingletonFactory();
		}
	}

}
