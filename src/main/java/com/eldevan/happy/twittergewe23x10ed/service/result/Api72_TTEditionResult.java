/*
 * Carries the version check reply (a message, the latest Edition and a download address) and
 * decides whether this build, fixed here as "1.0.5", must update. checkIsNeedUpdate compares the
 * two dotted version strings segment by segment and reports the outcome through
 * CheckUpdateAppCallback; missing or unparsable versions fall back to NoUpdate.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import android.text.TextUtils;

import com.eldevan.happy.twittergewe23x10ed.utils.Strings;

public class Api72_TTEditionResult {
    public String Message = "";
    /**
     * Defaults to "1.0", but the constructor overwrites it, so a null argument reaches
     * checkIsNeedUpdate as null, which TextUtils.isEmpty treats as empty.
     */
    public String Edition = "1.0";
    public String DownloadURL = "";//下载地址

    public Api72_TTEditionResult(String Message, String Edition, String SendID,String DownloadURL) {
        this.Message = Message;
        this.Edition = Edition;
        this.DownloadURL = DownloadURL;
    }

    /**
     * Does nothing when callback is null. An empty Edition, or one equal to "1.0.5", yields
     * NoUpdate before any parsing.
     */
    public void checkIsNeedUpdate(CheckUpdateAppCallback callback) {
        if (callback != null) {
            if (TextUtils.isEmpty(Edition)) {
                callback.NoUpdate();
            } else if (Strings.equals("1.0.5", Edition)) {
                callback.NoUpdate();
            } else {
                try {
                    // Both versions are split on literal dots; findIndex is the number of segments
                    // they share, at most 3 since the local version has three.
                    String[] thisEdition = "1.0.5".split("\\.");
                    String[] nextEdition = Edition.split("\\.");
                    int findIndex = Math.min(thisEdition.length, nextEdition.length);
                    if (findIndex >= 2) {
                        int findDifferent = 0;
                        int diffIndex = 0;
                        // Stops at the first differing segment, leaving diffIndex there and
                        // findDifferent as local minus remote; if none differ, diffIndex ends at
                        // findIndex with findDifferent 0.
                        while (diffIndex < findIndex) {
                            findDifferent = Integer.parseInt(thisEdition[diffIndex]) - Integer.parseInt(nextEdition[diffIndex]);
                            if (findDifferent != 0) {
                                break;
                            }
                            ++diffIndex;
                        }

                        if (findDifferent == 0) {
                            //代表電腦版本與網站版本號碼從頭對到尾都一樣的狀況
                            for (int i = diffIndex; i < thisEdition.length; i++) {
                                if (Integer.parseInt(thisEdition[i]) > 0) {
                                    callback.NoUpdate();
                                    return;
                                }
                            }

                            for (int i = diffIndex; i < nextEdition.length; i++) {
                                if (Integer.parseInt(nextEdition[i]) > 0) {
                                    callback.BigUpdate();
                                    return;
                                }
                            }

                            callback.NoUpdate();
                        } else {

                            //只要有一碼不同就跳出，並且知道是哪一個點出問題 >> diffIndex
                            //findDifferent 值大於 0 代表，thisEdition 比較新， 認定網站版本錯誤 >> UpToDate
                            if (findDifferent > 0) {
                                callback.NoUpdate();
                            } else {
                                // A higher remote number in the first segment, as in "2.0.0" (1 -
                                // 2 = -1 at index 0), gives BigUpdate; a higher number in a later
                                // segment, as in "1.0.6" or "1.1.0", gives SmallUpdate.
                                if (diffIndex < 1) {
                                    //第一碼不同代表有新大版本, 直接強制更新APP
                                    callback.BigUpdate();
                                } else {
                                    callback.SmallUpdate();  //findDifferent < 0 時都是代表 網站 >> nextEdition 版號較新, 因此我們都更新到網站最新版本就好
                                }
                            }
                        }
                    } else {
                        if (findIndex == 2) {
                            int thisOpenEditionCode = Integer.parseInt(thisEdition[0]);    //版號中的 0 是代表開發時大架構改變的版本 如: 0 >> 1 >> 2 >> 3
                            int nextOpenEditionCode = Integer.parseInt(nextEdition[0]);
                            int thisFunEditionCode = Integer.parseInt(thisEdition[1]);    //某一個功能性代碼
                            int nextFunEditionCode = Integer.parseInt(nextEdition[1]);

                            if (nextOpenEditionCode > thisOpenEditionCode) {
                                callback.BigUpdate();
                            } else if (nextOpenEditionCode == thisOpenEditionCode) {
                                if (nextFunEditionCode > thisFunEditionCode) {
                                    callback.SmallUpdate();
                                }
                            }
                        } else if (findIndex > 0) {
                            //只有一碼版號時只比較第一碼
                            int thisEditionFirstCode = Integer.parseInt(thisEdition[0]);
                            int nextEditionFirstCode = Integer.parseInt(nextEdition[0]);
                            // Reached with a one-segment Edition such as "2" (BigUpdate) or "1"
                            // (NoUpdate), since the local version has three segments.
                            if (nextEditionFirstCode > thisEditionFirstCode) {
                                callback.BigUpdate();
                            } else {
                                callback.NoUpdate();
                            }
                        } else {
                            // findIndex is 0 only when the split yields no segments, for example
                            // Edition ".", because split drops trailing empty strings.
                            callback.NoUpdate();
                        }
                    }
                } catch (Exception e) {
                    // Any segment that Integer.parseInt rejects, as in "1.0.5b" or "1..5", lands
                    // here as NoUpdate.
                    callback.NoUpdate();
                }
            }
        }
    }

    /**
     * Receives the result of checkIsNeedUpdate: NoUpdate when the remote version is not newer or
     * cannot be read, SmallUpdate when a later segment is newer, and BigUpdate when the first
     * segment is newer or extra nonzero segments appear.
     */
    public abstract static class CheckUpdateAppCallback {
        public abstract void NoUpdate();

        public abstract void SmallUpdate();

        public abstract void BigUpdate();
    }

}
