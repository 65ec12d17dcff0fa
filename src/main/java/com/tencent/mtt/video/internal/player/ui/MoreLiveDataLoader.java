package com.tencent.mtt.video.internal.player.ui;

import com.taf.JceDecodeException;
import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;
import com.tencent.common.utils.LogUtils;
import com.tencent.common.wup.WUPTaskProxy;
import com.tencent.tbs.common.wup.IWUPRequestCallBack;
import com.tencent.tbs.common.wup.WUPRequest;

import org.json.JSONObject;

/**
 * Loads more live data for an operation page through WUP.
 * <p>
 * Request: servant "livevideo", function "getMoreLiveData", one struct "req" ({@link MoreLiveDataReq}:
 * tag 0 the page's extra string).
 * <p>
 * Answer: the JCE bytes of {@link MoreLiveDataRsp}: tag 0 (required) the JSON text for the page.
 * <p>
 * The callback gets the extra as a quoted JavaScript string, and the answer's JSON, or "null" when
 * the request fails or the answer cannot be read.
 */
public class MoreLiveDataLoader
{
	private static final String TAG = "MoreLiveDataLoader";
	public static final String SERVANT = "livevideo";
	public static final String FUNCTION = "getMoreLiveData";

	public interface Callback
	{
		void onLoaded(String key, String json);
	}

	public static void load(String extra, final Callback callback)
	{
		final String key = JSONObject.quote(extra);
		WUPRequest request = new WUPRequest(SERVANT, FUNCTION);
		MoreLiveDataReq req = new MoreLiveDataReq();
		req.extra = extra;
		request.put("req", req);
		request.setRequestCallBack(new IWUPRequestCallBack()
		{
			@Override
			public void onWUPTaskSuccess(WUPRequest request, byte[] response)
			{
				String json = "null";
				try
				{
					MoreLiveDataRsp rsp = new MoreLiveDataRsp();
					rsp.readFrom(new JceInputStream(response));
					json = rsp.json;
				} catch (JceDecodeException e) {
					LogUtils.e(TAG, e);
				}
				callback.onLoaded(key, json);
			}

			@Override
			public void onWUPTaskFail(WUPRequest request)
			{
				callback.onLoaded(key, "null");
			}
		});
		WUPTaskProxy.send(request);
	}

	public static class MoreLiveDataReq extends JceStruct
	{
		public String extra = "";

		@Override
		public void writeTo(JceOutputStream out)
		{
			if (extra != null)
				out.write(extra, 0);
		}

		@Override
		public void readFrom(JceInputStream in)
		{
			extra = in.readString(0, false);
		}
	}

	public static class MoreLiveDataRsp extends JceStruct
	{
		public String json = "";

		@Override
		public void writeTo(JceOutputStream out)
		{
			out.write(json, 0);
		}

		@Override
		public void readFrom(JceInputStream in)
		{
			json = in.readString(0, true);
		}
	}
}
