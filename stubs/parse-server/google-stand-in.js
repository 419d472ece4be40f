/*
 * Stand-in for Parse Server's Google auth adapter. Google's check of the ID token can't be made on
 * this machine, so this adapter accepts only the account that the app's Google sign-in stand-in
 * (stubs/google-signin) names: its id and token are SIGNIN_ACCOUNT_ID and SIGNIN_ACCOUNT_TOKEN
 * here, as signin.account.id and signin.account.token are there. See README.
 */
const Parse = require('parse/node').Parse;

const account = {
  id: process.env.SIGNIN_ACCOUNT_ID || 'local-account',
  token: process.env.SIGNIN_ACCOUNT_TOKEN || 'local-token',
};

function validateAuthData(authData) {
  if (authData.id === account.id && authData.id_token === account.token)
    return Promise.resolve();
  return Promise.reject(new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'Google auth is invalid for this user.'));
}

function validateAppId() {
  return Promise.resolve();
}

module.exports = { validateAuthData, validateAppId };
