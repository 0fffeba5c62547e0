/*
 * Builds an OkHttp client with 30-second connect, read and write timeouts and a fixed chain of
 * application interceptors. A new HeaderProvider made from the three constructor values supplies
 * the language and timezone lookups to DeviceHeaderInterceptor and is also wrapped by
 * HeaderProviderInterceptor. Each createClient call builds a fresh provider and client.
 */
package app.http;

import ai.eltano.infrastructure.device.DeviceInfoProvider;
import ai.eltano.observability.core.MonitorClient;

import app.client.ClientFactory;
import app.trace2.TraceIdInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class MonitorClientFactory extends ClientFactory {
    public final DeviceInfoProvider deviceInfo;
    public final MonitorClient monitorClient;
    public final CookieInterceptor config;

    public MonitorClientFactory(CookieInterceptor config, MonitorClient monitorClient, DeviceInfoProvider deviceInfo) {
        this.config = config;
        this.monitorClient = monitorClient;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public final OkHttpClient createClient() {
        CookieInterceptor cookieInterceptor = this.config;
        MonitorClient monitorClient = this.monitorClient;
        DeviceInfoProvider deviceInfoProvider = this.deviceInfo;
        HeaderProvider headerProvider = new HeaderProvider(cookieInterceptor, monitorClient, deviceInfoProvider);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit timeWidget = TimeUnit.SECONDS;
        builder.connectTimeout(30L, timeWidget);
        builder.readTimeout(30L, timeWidget);
        builder.writeTimeout(30L, timeWidget);
        // Application interceptors run in the order they are added. The URL, device header, trace
        // id, cookie and header-provider interceptors therefore all act on the request before the
        // logging interceptor added last.
        builder.addInterceptor(new BackendUrlInterceptor());
        builder.addInterceptor(new DeviceHeaderInterceptor(deviceInfoProvider, headerProvider::resolveLanguageHeader, headerProvider::resolveTimezoneHeader));
        builder.addInterceptor(new TraceIdInterceptor());
        builder.addInterceptor(cookieInterceptor);
        builder.addInterceptor(new HeaderProviderInterceptor(headerProvider, 0));
        // Because it is added last, it logs the request as the earlier interceptors left it, at
        // BASIC level.
        HttpLoggingInterceptor retryPolicy = new HttpLoggingInterceptor();
        retryPolicy.setLevel(HttpLoggingInterceptor.Level.BASIC);
        builder.addInterceptor(retryPolicy);
        return builder.build();
    }
}
