/*
 * Orders component classes by their ComponentPriority annotation: annotated classes come before
 * unannotated ones, a higher priority comes first, and a null class compares equal to anything.
 */
package com.alibaba.security.biometrics.build;

import java.util.Comparator;

/**
 * 组件优先级比较方法，采用组件中 {@link ComponentPriority#priority()} 优先级属性返回参数判断
 *
 */
public final class AnnotationPriorityComparator implements Comparator<Class<? extends PageLifecycle>> {
    
    /***{@inheritDoc}*/
    @Override
    public int compare(Class<? extends PageLifecycle> u1, Class<? extends PageLifecycle> u2) {
        if (u1 != null && u2 != null) {
            ComponentPriority o1 = u1.getAnnotation(ComponentPriority.class);
            ComponentPriority o2 = u2.getAnnotation(ComponentPriority.class);
            if (o1 == null && o2 == null) {
                return 0;
                
            } else if (o1 != null && o2 == null) {
                return -1;
                
            } else if (o1 == null && o2 != null) {
                return 1;
            }
            if (o1.priority() == o2.priority()) {
                return 0;
            }
            
            // Example: priorities 5 and 2 give -1, so 5 sorts first; 2 and 5 give 1.
            return o1.priority() <= o2.priority() ? 1 : -1;
        }
        
        return 0;
    }

}
