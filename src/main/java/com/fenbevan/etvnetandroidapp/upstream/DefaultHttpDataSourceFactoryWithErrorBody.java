package com.fenbevan.etvnetandroidapp.upstream;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Builds a DefaultHttpDataSourceWithErrorBody for each set of default request properties, reusing
 * the stored user agent, timeouts and redirect setting.
 */
public final class DefaultHttpDataSourceFactoryWithErrorBody extends HttpDataSource.BaseFactory {

	private static transient boolean[] $jacocoData;

	private final boolean allowCrossProtocolRedirects;
	private final int connectTimeoutMillis;
	private final int readTimeoutMillis;
	private final TransferListener transferListener;
	private final String userAgent;

	/**
	 * @param userAgent           The User-Agent string that should be used.
	 * @param transferListener    An optional listener.
	 */
	public DefaultHttpDataSourceFactoryWithErrorBody(String userAgent, TransferListener transferListener) {
		// Defaults are the data source's default connect and read timeouts, and cross-protocol
		// redirects turned off.
		this(userAgent, transferListener, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
				DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, false);
		$jacocoInit()[1] = true;
	}

	/**
	 * @param userAgent                   The User-Agent string that should be used.
	 * @param transferListener            An optional listener.
	 * @param connectTimeoutMillis        The connection timeout, in milliseconds.
	 * @param readTimeoutMillis           The read timeout, in milliseconds.
	 * @param allowCrossProtocolRedirects Whether cross-protocol redirects (i.e. redirects from HTTP
	 *                                    to HTTPS and vice versa) are enabled.
	 */
	public DefaultHttpDataSourceFactoryWithErrorBody(String userAgent, TransferListener transferListener, int connectTimeoutMillis,
			int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
		boolean[] $jacocoInit = $jacocoInit();
		this.userAgent = userAgent;
		this.transferListener = transferListener;
		this.connectTimeoutMillis = connectTimeoutMillis;
		this.readTimeoutMillis = readTimeoutMillis;
		this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
		$jacocoInit[3] = true;
	}

	@Override
	protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
		boolean[] $jacocoInit = $jacocoInit();
		// Delegates so that subclasses can change the data source by overriding
		// createHttpDataSource.
		DefaultHttpDataSourceWithErrorBody httpDataSource = this.createHttpDataSource(defaultRequestProperties);
		$jacocoInit[8] = true;
		return httpDataSource;
	}

	protected DefaultHttpDataSourceWithErrorBody createHttpDataSource(HttpDataSource.RequestProperties defaultRequestProperties) {
		boolean[] $jacocoInit = $jacocoInit();
		// The listener slot in the constructor gets null. The stored listener is attached
		// afterwards through addTransferListener, and only when it is not null.
		DefaultHttpDataSourceWithErrorBody dataSource = new DefaultHttpDataSourceWithErrorBody(this.userAgent,
				null, this.connectTimeoutMillis, this.readTimeoutMillis, this.allowCrossProtocolRedirects,
				defaultRequestProperties);
		if (this.transferListener == null) {
			$jacocoInit[4] = true;
		} else {
			$jacocoInit[5] = true;
			dataSource.addTransferListener(this.transferListener);
			$jacocoInit[6] = true;
		}
		$jacocoInit[7] = true;
		return dataSource;
	}

	private static /* synthetic */ boolean[] $jacocoInit() {
		boolean z[] = $jacocoData;
		if (z == null) {
			z = Offline.getProbes(-4964700243537987905L,
					"com/fenbevan/etvnetandroidapp/upstream/DefaultHttpDataSourceFactoryWithErrorBody", 9);
			$jacocoData = z;
		}
		return z;
	}
}
