/*
 * Keeps one static registry of lifecycle components shared by every caller. sortComponents fills
 * the cache with seven component classes and builds componentOrder by priority, reloadComponents
 * then creates an instance for each, and the dispatch methods forward activity lifecycle calls in
 * that order. A component whose hook returns true stops that call from reaching the components
 * after it. getInstance hands other code the shared instance of a component and creates it when it
 * is absent.
 */
package com.alibaba.security.biometrics.build;

import android.app.Activity;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.component.AudioSettingComponent;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.common.log.Logging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 生命周期的组件工具
 */
public class ComponentHolder {
	
	public static final String TAG = "B";

	/**
	 * Values are null between sortComponents and reloadComponents; getInstance creates an instance
	 * for a null value, and the dispatchers skip it.
	 */
	public static HashMap<Class<? extends PageLifecycle>, PageLifecycle> componentCache = new HashMap<Class<? extends PageLifecycle>, PageLifecycle>();
	/**
	 * Only sortComponents fills this list, so a class added to the cache through getInstance alone
	 * never receives lifecycle calls.
	 */
	public static List<Class<? extends PageLifecycle>> componentOrder = new ArrayList<Class<? extends PageLifecycle>>();

	public static void dispatchCreate(Activity activity, ALBiometricsParams params, ALBiometricsEventListener eventListener) {
		// Walks componentOrder and stops at the first component whose hook returns true; null
		// instances are skipped. The other three dispatchers follow the same rule.
		for (Class<? extends PageLifecycle> componentClass : componentOrder) {
			PageLifecycle component = componentCache.get(componentClass);
			if (component != null && component.onCreate(activity, params, eventListener)) {
				break;
			}
		}
	}

	public static void dispatchResume(Activity activity) {
		for (Class<? extends PageLifecycle> componentClass : componentOrder) {
			PageLifecycle component = componentCache.get(componentClass);
			if (component != null && component.onResume(activity)) {
				break;
			}
		}
	}

	public static void dispatchPause(Activity activity) {
		for (Class<? extends PageLifecycle> componentClass : componentOrder) {
			PageLifecycle component = componentCache.get(componentClass);
			if (component != null && component.onPause(activity)) {
				break;
			}
		}
	}

	public static void dispatchDestroy(Activity activity) {
		for (Class<? extends PageLifecycle> componentClass : componentOrder) {
			PageLifecycle component = componentCache.get(componentClass);
			if (component != null && component.onDestroy(activity)) {
				break;
			}
		}
	}
	
	/**
	 * 清除所有组件实例
	 */
	public static void clearComponents() {
		// Clears instances only; componentOrder is left as it is.
		componentCache.clear();
	}
	
	/**
	 * 重新排序组件并补全缺失的实例
	 */
	public static void reloadComponents() {
		
		// sortComponents wipes the cache, so every instance is built anew here and none carries
		// over.
		sortComponents();
		
		Iterator<Map.Entry<Class<? extends PageLifecycle>, PageLifecycle>> iterator = componentCache.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Class<? extends PageLifecycle>, PageLifecycle> next = iterator.next();
			Class<? extends PageLifecycle> reloadClazz = next.getKey();
			PageLifecycle pageComponent = next.getValue();
			
			if (pageComponent == null) {
				pageComponent = createComponent(reloadClazz);
			}
			
			// A put on a key that is already present is not a structural change, so it does not
			// break the running entrySet iterator.
			componentCache.put(reloadClazz, pageComponent);
		}
		
	}

	@SuppressWarnings("unchecked")
	public static <T extends PageLifecycle> T createComponent(Class<? extends PageLifecycle> clazz) {
		try {
			// Needs an accessible no-argument constructor; on failure the stack trace is printed
			// and null is returned, so the cache can end up holding null.
			return (T) clazz.newInstance();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/***
	 * 重置组件列表并按优先级排序
	 */
	public static void sortComponents() {
		
		clearComponents();
		componentOrder.clear();
		
		componentCache.put(AudioSettingComponent.class, null);// 初始化音量
		
		componentCache.put(CameraPermissionComponent.class, null);// 获取相机权限
		
		componentCache.put(EnvironmentComponent.class, null);// 配置环境监测
		
		componentCache.put(ResultComponent.class, null);// 组装结果
		
		componentCache.put(ScreenOffComponent.class, null); // 获取屏幕广播状态
		
		componentCache.put(FaceParamsComponent.class, null);// 保存界面初始化数据
		
		componentCache.put(BiometricsResult.class, null);// 结果派发代理
		
		// HashMap key order is unspecified and Collections.sort is stable, so components with
		// equal priority, or with no annotation, keep that unspecified order.
		Iterator<Class<? extends PageLifecycle>> iterator = componentCache
				.keySet().iterator();
		while (iterator.hasNext()) {
			Class<? extends PageLifecycle> clazz = iterator.next();
			componentOrder.add(clazz);
		}
		AnnotationPriorityComparator pageComponentPriority = new AnnotationPriorityComparator();
		Collections.sort(componentOrder, pageComponentPriority);
	}

	@SuppressWarnings("unchecked")
	public static <T extends PageLifecycle> T getInstance(Class<T> clazz) {
		// An empty cache means sortComponents has not run since the last clear; this is only
		// logged and the lookup goes on.
		if (componentCache.isEmpty()) {
			Logging.e(TAG, "checkout invoke PageComponentHolder.getSingleInstance is before yuor activity destroy");
		}
		PageLifecycle component = null;
		if (componentCache.containsKey(clazz)) {
			component = componentCache.get(clazz);
		}

		// A missing or null entry is created on demand, cached and logged; if creation fails, null
		// is cached and returned.
		if (component == null) {
			component = createComponent(clazz);
			componentCache.put(clazz, component);
			Logging.e(TAG,
					"Lazy getSingleInstance is not recommended  you should check your invoke PageComponentHolder.getSingleInstance("
					+ clazz.getSimpleName() + ".class)");
		}
		return (T) component;
	}

}
