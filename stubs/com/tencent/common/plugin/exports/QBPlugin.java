// Stand-in for the browser host's plugin framework: hands out its services by interface.
package com.tencent.common.plugin.exports;

import com.tencent.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class QBPlugin {
    private static final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

    static {
        services.put(IQBPluginService.class, new QBPluginService());
        services.put(IQBPluginStatBehavior.class, (IQBPluginStatBehavior) (packageName, key, info) ->
                LogUtils.d("QBPlugin", "ext info of " + packageName + " [" + key + "]: " + info));
    }

    public static <T> T get(Class<T> service) {
        return service.cast(services.get(service));
    }
}
