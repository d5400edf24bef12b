// Stand-in for io.dcloud.feature.uniapp.ui.component.UniComponentProp of the uni-app runtime SDK (not served):
// marks a component's property setter; the runtime calls it with the page's attribute value.
package io.dcloud.feature.uniapp.ui.component;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UniComponentProp {
    String name();
}
