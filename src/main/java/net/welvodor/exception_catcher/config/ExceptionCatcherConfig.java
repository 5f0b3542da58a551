/*
 * Turns MicroProfile Config keys under the exception.sink. prefix into sink instances. Each
 * is…Enabled method reads a Boolean flag that defaults to false when the key is absent. Each
 * get…Sink method builds a new sink from further keys when its flag is on, and returns null
 * otherwise. Nothing is cached, so every call rereads configuration and creates a fresh instance.
 */
package net.welvodor.exception_catcher.config;

import net.welvodor.exception_catcher.sink.AirBrakeSink;
import net.welvodor.exception_catcher.sink.ExceptionGatewaySink;
import net.welvodor.exception_catcher.sink.HttpSink;
import net.welvodor.exception_catcher.sink.SystemLogSink;

import org.eclipse.microprofile.config.ConfigProvider;

public class ExceptionCatcherConfig {

    /**
     * Keys are this prefix plus a sink name and setting, e.g. exception.sink.http.enabled or
     * exception.sink.airbrake.projectId.
     */
    private static final String CONFIG_PREFIX = "exception.sink.";

    public static boolean isHttpSinkEnabled() {
        return ConfigProvider.getConfig()
                .getOptionalValue(CONFIG_PREFIX + "http.enabled", Boolean.class)
                .orElse(false);
    }

    public static boolean isExceptionGatewaySinkEnabled() {
        return ConfigProvider.getConfig()
            .getOptionalValue(CONFIG_PREFIX + "exceptionGateway.enabled", Boolean.class)
            .orElse(false);
    }

    public static boolean isSystemLogSinkEnabled() {
        return ConfigProvider.getConfig()
            .getOptionalValue(CONFIG_PREFIX + "syslog.enabled", Boolean.class)
            .orElse(false);
    }

    public static boolean isAirBrakeSinkEnabled() {
      return ConfigProvider.getConfig()
        .getOptionalValue(CONFIG_PREFIX + "airbrake.enabled", Boolean.class)
        .orElse(false);
    }

    public static HttpSink getHttpSink() {
        if (isHttpSinkEnabled()) {
            // getValue throws when http.endpoint is missing, so an enabled HTTP sink requires that
            // key.
            String endpointUrl = ConfigProvider.getConfig()
                    .getValue(CONFIG_PREFIX + "http.endpoint", String.class);
            if (endpointUrl != null) {
                return new HttpSink(endpointUrl);
            }
        }
        return null;
    }


    public static ExceptionGatewaySink getExceptionGatewaySink() {
        if (isExceptionGatewaySinkEnabled()) {
            // The gateway and system-log sinks need no settings beyond their flag.
            return new ExceptionGatewaySink();
        }
        return null;
    }

    public static SystemLogSink getSystemLogSink() {
        if (isSystemLogSinkEnabled()) {
            return new SystemLogSink();
        }
        return null;
    }

    public static AirBrakeSink getAirBrakeSink() {
      if (isAirBrakeSinkEnabled()) {
        // Once the sink is enabled, projectId, projectKey and environment are required; getValue throws
        // on a missing one or a projectId that does not convert to Integer. errorHost is optional.
        Integer    projectId   = ConfigProvider.getConfig().getValue(CONFIG_PREFIX + "airbrake.projectId", Integer.class);
        String     projectKey  = ConfigProvider.getConfig().getValue(CONFIG_PREFIX + "airbrake.projectKey", String.class);
        String     environment  = ConfigProvider.getConfig().getValue(CONFIG_PREFIX + "airbrake.environment", String.class);
        // A missing errorHost becomes null, which AirBrakeSink takes as keeping the notifier's
        // default host.
        String     errorHost    = ConfigProvider.getConfig().getOptionalValue(CONFIG_PREFIX + "airbrake.errorHost", String.class).orElse(null);
        return new AirBrakeSink(projectId, projectKey, environment, errorHost);
      }
      return null;
    }

}
