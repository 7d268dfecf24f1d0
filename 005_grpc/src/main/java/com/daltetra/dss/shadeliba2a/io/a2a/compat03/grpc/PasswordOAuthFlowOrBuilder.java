package com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc;

import com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString;

import java.util.Map;

/**
 * Read-only view of a password OAuth flow, shared by the message and its builder so callers can
 * read either one. Each URL has two getters, a String and a ByteString, for the same field.
 * getScopes is a deprecated alias of getScopesMap. getScopesOrThrow throws
 * IllegalArgumentException for a missing key, while getScopesOrDefault returns the given fallback
 * instead.
 */
public interface PasswordOAuthFlowOrBuilder extends
    com.daltetra.dss.shadeliba2a.com.google.protobuf.MessageOrBuilder {

  /**
   * <pre>
   * The token URL to be used for this flow.
   * </pre>
   *
   * @return The tokenUrl.
   */
  java.lang.String getTokenUrl();
  /**
   * <pre>
   * The token URL to be used for this flow.
   * </pre>
   *
   * @return The bytes for tokenUrl.
   */
  com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString
      getTokenUrlBytes();

  /**
   * <pre>
   * The URL to be used for obtaining refresh tokens.
   * </pre>
   *
   * @return The refreshUrl.
   */
  java.lang.String getRefreshUrl();
  /**
   * <pre>
   * The URL to be used for obtaining refresh tokens.
   * </pre>
   *
   * @return The bytes for refreshUrl.
   */
  com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString
      getRefreshUrlBytes();

  /**
   * <pre>
   * The available OAuth2 scopes for the OAuth2 security scheme.
   * A map between the scope name and a short description for it.
   * </pre>
   */
  int getScopesCount();
  /**
   * <pre>
   * The available OAuth2 scopes for the OAuth2 security scheme.
   * A map between the scope name and a short description for it.
   * </pre>
   */
  boolean containsScopes(
      java.lang.String key);
  /**
   * Use {@link #getScopesMap()} instead.
   */
  @java.lang.Deprecated
  java.util.Map<java.lang.String, java.lang.String>
  getScopes();
  /**
   * <pre>
   * The available OAuth2 scopes for the OAuth2 security scheme.
   * A map between the scope name and a short description for it.
   * </pre>
   */
  java.util.Map<java.lang.String, java.lang.String>
  getScopesMap();
  /**
   * <pre>
   * The available OAuth2 scopes for the OAuth2 security scheme.
   * A map between the scope name and a short description for it.
   * </pre>
   */

  java.lang.String getScopesOrDefault(
      java.lang.String key,
      java.lang.String defaultValue);
  /**
   * <pre>
   * The available OAuth2 scopes for the OAuth2 security scheme.
   * A map between the scope name and a short description for it.
   * </pre>
   */

  java.lang.String getScopesOrThrow(
      java.lang.String key);
}
