/*
 * Turns an OtaBody into an OtaSegment ready for transfer, downloading the payload first when the
 * body's data holds a URL. downloadOtaData takes one of three paths: null data, inline data, or a
 * download through OtaDownloader. Each path reports through OtaContentCallback.onGet, passing null
 * when the data is missing or the download fails.
 */
package com.quariria.ota.business;

import com.quariria.key.components.dependence.ble.lib.utils.DataConverter;
import com.quariria.key.components.implementation.http.response.bean.OtaBody;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.ota.business.model.OtaSegment;
import com.quariria.ota.business.transfer.OtaDownloader;

public final class OtaDataDownloader
{
    /**
     * Data and signature text are joined before conversion, so the signature bytes come at the end
     * of the payload and count toward both the length and the block count.
     */
    private static OtaSegment toUpgradeItem(OtaBody otaBody) {
        OtaSegment upgradeItem = new OtaSegment();
        String otaContent = otaBody.getData() + otaBody.getSign();

        byte[] otaBytes = DataConverter.toBytes(otaContent);

        // Number of 128-byte blocks, rounded up
        int updateSection = otaBytes.length % 128 == 0 ? otaBytes.length / 128 : otaBytes.length / 128 + 1;

        // Example: 300 bytes give 300/128 = 2 with remainder 44, so 3 blocks, while 256 bytes give
        // exactly 2. This block count is stored as the segment's sequence.
        upgradeItem.setStartAddress(otaBody.getAddress());
        upgradeItem.setData(otaBytes);
        upgradeItem.setDataLength(otaBytes.length);
        upgradeItem.setSequence(updateSection);
        upgradeItem.setUpdateMode(otaBody.getType());
        return upgradeItem;
    }

    public static void downloadOtaData(final OtaBody body, final OtaContentCallback callback) {
        if (body.getData() == null) {
            callback.onGet(null);
            return;
        }
        // Any data not starting with "http" is treated as the payload itself and converted
        // synchronously, with no download.
        if (!body.getData().startsWith("http")) {
            callback.onGet(toUpgradeItem(body));
            return;
        }

        LogUtils.d("OtaDataDownLoader",
                "准备下载的升级文件路径：" + body.getData());
        LogUtils.d("OtaDataDownLoader",
                "准备下载的升级文件类型：" + body.getType());

        OtaDownloader.getInstance().download(body.getData(), new OtaDownloader.DownloadListener() {
            @Override
            public void onSuccess(String downloadString) {
                LogUtils.d("OtaDataDownLoader",
                        "otaContent Length == " + downloadString.length());
                // The downloaded text replaces the URL in the caller's OtaBody, so toUpgradeItem
                // converts the content rather than the link.
                body.setData(downloadString);
                OtaSegment item = toUpgradeItem(body);
                callback.onGet(item);
            }

            @Override
            public void onFailure2() {
                LogUtils.e("OtaDataDownLoader",
                        "OtaDataDownloader  onDownloadFailed()");
                callback.onGet(null);
            }
        });
    }

    public interface OtaContentCallback {
        void onGet(OtaSegment model);
    }
}
