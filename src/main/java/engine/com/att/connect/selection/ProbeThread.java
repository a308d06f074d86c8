/*
 * Measures one server's HTTP response time for ParallelSelector. run requests the candidate's
 * probe URL repeatedly and folds each OK response time into a running average. It counts failures
 * and stops after three successes or two failures. Results stay in the shared TimedCandidate,
 * which the selector reads after join.
 */
package engine.com.att.connect.selection;

import com.att.log.Logger2;

import engine.com.att.connect.http.HttpClient;
import engine.com.att.connect.network.NetworkMonitor;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;

final class ProbeThread extends Thread
{
	final ParallelSelector owner;
	final TimedCandidate candidate;

	ProbeThread(ParallelSelector owner, String name, TimedCandidate candidate)
	{
		super(name);
		this.owner = owner;
		this.candidate = candidate;
	}


	@Override
	public final void run()
	{
		try
		{
			final TimedCandidate timedCandidate = this.candidate;
			// Sampled once; with no data connection the loop never runs and the candidate keeps
			// its prior values.
			final boolean hasActiveNetworkInterface = NetworkMonitor.getInstance().isDataConnected();

			// For example, success, timeout, success, success stops with successes 3 and failures
			// 1.
			while (timedCandidate.successes < 3 && !(timedCandidate.failures >= 2 || !hasActiveNetworkInterface))
			{

				HttpURLConnection conn = null;

				try
				{
					HttpClient.configureSsl();

                    new StringBuilder("Checking: ").append(timedCandidate.buildProbeUrl());

					URL checkUrl = new URL(timedCandidate.buildProbeUrl());

					// Timing spans opening the connection through getResponseCode, which connects
					// and reads the status line.
					long httpDelay = System.currentTimeMillis();
					conn = (HttpURLConnection) checkUrl.openConnection();

					// Connect and read are each limited to 1 s. A timeout there counts as a
					// failure.
					conn.setConnectTimeout(1000);
					conn.setReadTimeout(1000);
					conn.setDefaultUseCaches(false);
					conn.setUseCaches(false);

					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
					{
						// Running mean in whole milliseconds: with delay 100 after one success and
						// 130 ms now, delay becomes (100*1+130)/2 = 115.
						httpDelay = System.currentTimeMillis() - httpDelay;

						//calculate average delay
						timedCandidate.delay =
							(timedCandidate.delay * timedCandidate.successes + httpDelay) / (timedCandidate.successes + 1);
						timedCandidate.successes++;

						//				Mark the candidate as enabled in case it couldn't be enabled in a previous request.
						timedCandidate.enabled = true;

                        Logger2.info("isAlive true, Connection delay to " + timedCandidate.buildProbeUrl()
								+ " after " + timedCandidate.successes
								+ " connections: " + timedCandidate.delay);
					}
					else
					{
                        Logger2.error("isAlive false, HTTP error");

						timedCandidate.failures++;
						// Any failure disables the candidate and a later success re-enables it, so
						// enabled reflects the last probe.
						timedCandidate.enabled = false;
					}
				}
				catch (MalformedURLException ex)
				{
                    Logger2.error(ex, "isAlive false, exception: ");

					timedCandidate.enabled = false;
					// stop probing this candidate
					return;
				}
				catch (SocketTimeoutException ex)
				{
                    // Caught ahead of IOException, so a timeout counts as a failure and the loop
                    // goes on.
                    Logger2.error(ex, "isAlive false, exception: ");

					timedCandidate.failures++;
					timedCandidate.enabled = false;
				}
				catch (IOException ex)
				{
					// Other I/O errors go to the outer catch, ending the probe with failures
					// unchanged.
					Logger2.error(ex);
					timedCandidate.enabled = false;
					throw ex;
				}
				catch (KeyManagementException e)
				{
					Logger2.error(e, "failed to initialize SSL");
					timedCandidate.failures++;
					timedCandidate.enabled = false;
				}
				finally
				{
					if (conn != null) conn.disconnect();
				}
			}
		}
		catch (IOException e)
		{
			Logger2.error(e);
		}
	}
}
