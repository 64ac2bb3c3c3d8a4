package com.alibaba.security.biometrics.build;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 生命周期组件的优先级，只适合 {@link PageLifecycle} 的实现类
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ComponentPriority {
	
	/**
	 * 组件优先等级，数值越大越先执行；带此注解的组件排在未带注解的组件之前
	 * */
	public int priority() default 0;

}
