package com.quariria.nokeeu.key.standard.ta;

import android.content.Context;

import com.quariria.nokeeu.key.pki.bean.DigitalCert;
import com.quariria.key.security.callback.TaExecuteCallback;
import com.quariria.nokeeu.key.standard.ta.certificate.CertificateInfo;

/**
 * TA for Standard
 * 1 ta 黑盒操作
 * 2 ta 白盒操作
 */
interface StandardTA {

  /**
   * TA 黑盒，Ta 是否安装
   * @param context Context
   * @return true = 安装
   */
  boolean isTAInstalled(Context context);

  /**
   * 安装 白盒
   * @param context Context
   * @param executeCallback TaExecuteCallback 白盒Callback
   */
  void installTAWhiteBox(Context context, TaExecuteCallback executeCallback);

  /**
   * 卸载白盒
   * @param context Context
   * @param executeCallback TaExecuteCallback
   */
  void uninstallTAWhiteBox(Context context, TaExecuteCallback executeCallback);

  /**
   * 当前ta信息
   *
   * @return TAInfo
   */
  TAInfo getTAInfo();

  /**
   * 销毁
   */
  void destroy();

  /**
   * 恢复出厂设置
   * @return true=恢复成功
   */
  boolean resetTA();

  /**
   * 数字钥匙存储
   * @param keyId keyId
   * @param digitKey DigitalKey
   * @return TAResponse
   */
  TAResponse storeDigitalKey(byte[] keyId, DigitalKey digitKey);

  /**
   * 获取数字钥匙 基本信息
   * @param keyId keyId
   * @return TAResponse
   */
  TAResponse getDigitalKeyInfo(byte[] keyId);

  /**
   * 删除数字钥匙
   */
  TAResponse deleteDigitalKey(Context context, byte[] keyId);

  /**
   * 生成P256公私钥
   * @param keyId keyId
   * @return TAResponse
   */
  TAResponse generateECKeyPair(byte[] keyId);

  /**
   * 获取数字钥匙指纹
   *
   * @param keyId keyId
   * @return fingerprint
   */
  TAResponse requestKeyFingerprint(byte[] keyId);

  /**
   * 被动认证
   *
   * @param serverNonce serverNonce
   * @return 认证数据
   */
  TAResponse requestAuthData(byte[] serverNonce);

  /**
   * 主动认证
   *
   * @param vehiclePublicKey vehiclePublicKey PublicKey
   * @param serverNonce      serverNonce
   * @return SessionData
   */
  TAResponse requestSessionData(byte[] vehiclePublicKey, byte[] serverNonce);

  /**
   * 主动获取控车授权
   *
   * @param serverHello serverHello
   * @return TAResponse
   */
  TAResponse requestPassiveAuthData(byte[] serverHello);

  /**
   * 解析驾驶授权返回 数据
   *
   * @param sessionData sessionData
   * @param serverNonce serverNonce
   * @return TAResponse
   */
  TAResponse parseSessionResult(byte[] sessionData, byte[] serverNonce);

  /**
   * 封装控车指令
   *
   * @param vehicleOptionCmd   vehicleOptionCmd
   * @param sessionKeyCipherText sessionKeyCipherText
   * @return 加密后数据
   */
  TAResponse packageVehicleCommand(byte[] vehicleOptionCmd, byte[] sessionKeyCipherText);

  /**
   * 解析车机返回的数据
   *
   * @param vehicleResponseCipherText vehicleResponseCipherText
   * @param sessionKeyCipherText       sessionKeyCipherText
   * @return 解析后数据
   */
  TAResponse parseVehicleCommand(byte[] vehicleResponseCipherText, byte[] sessionKeyCipherText);

  /**
   * Import HMAC signing key
   * @param key Key in object byte[]
   * @return TAResponse
   */
  TAResponse importHMACSignatureKey(byte[] key);

  /**
   * Sign params under HMAC
   * @param params A source to sign in object byte[]
   * @return HMAC result
   */
  TAResponse createHMACSignature(byte[] params);

  /**
   * Read certificate
   * @param data data
   * @param type certificate type
   * @return certificate
   */
  TAResponse getCertificate(byte[] data, int type);

  /**
   * Get certificate information
   * @param data data
   * @param type certificate type
   * @return certificate information
   */
  TAResponse getCertificateInfo(byte[] data, int type);

  /**
   * Certificate sign
   * @param data information data
   * @param keyTag key tag
   * @return signed information
   */
  TAResponse createSignature(byte[] data, byte[] keyTag);

  /**
   * 根据密钥对 加密报文
   * @param keyId keyId
   * @param data data
   * @return TAResponse
   */
  TAResponse encryptWithCertificate(byte[] keyId, byte[] data);

  /**
   * 根据密钥 解密 报文
   * @param keyId keyId
   * @param encodeData encodeData
   * @return TAResponse
   */
  TAResponse decryptWithCertificate(byte[] keyId, byte[] encodeData);

  /**
   * Store small data
   * @param keyTag key tag
   * @param data data that to be stored
   * @return status code
   */
  TAResponse storeData(String keyTag, byte[] data);

  /**
   * Load small data
   * @param keyTag key tag
   * @return stored data if success
   */
  TAResponse loadData(String keyTag);

  /**
   * Delete small data
   * @param keyTag key tag
   * @return status code
   */
  TAResponse deleteData(String keyTag);

  /**
   * Request session with SE root certificate
   * @param data sessionData
   * @param pic pic
   * @return TAResponse
   */
  TAResponse requestSessionWithSERootCertificate(byte[] data, byte[] pic);

  /**
   * Request auth with SE root certificate
   * @param data serverHello
   * @return TAResponse
   */
  TAResponse requestAuthWithSERootCertificate(byte[] data);

  /**
   * Request auth with certificate
   * @param data serverHello
   * @return TAResponse
   */
  TAResponse requestAuthWithCertificate(byte[] data);

  /**
   * Request session with certificate
   * @param data sessionData
   * @param pic picData
   * @return TAResponse
   */
  TAResponse requestSessionWithCertificate(byte[] data, byte[] pic);

  /**
   * Store device certificate
   * @param cet cet
   * @param digitCet DigitalCert
   * @return TAResponse
   */
  TAResponse storeCertificate(byte[] cet, DigitalCert digitCet);

  /**
   * Delete device certificate
   * @param type type
   * @return TAResponse
   */
  TAResponse deleteDeviceCertificate(byte[] type);

  /**
   * Delete vehicle certificate
   * @param type type
   * @return TAResponse
   */
  TAResponse deleteVehicleCertificate(String type);

  /**
   * Generate CSR certificate
   * @param type type
   * @param algorithm algorithm
   * @param certInfo certInfo
   * @return TAResponse
   */
  TAResponse generateCSR(byte[] type, int algorithm, CertificateInfo certInfo);
}
