package br.com.tellerel.jogajunto.data.model.auth;

/**
 * Body of the oauth/token refresh call, which no screen makes yet.
 */
public class PostAuthUserModel {
}
