/*
 * The local Parse server of the app's sign-in and cloud backup: parse-server on PostgreSQL, with
 * the app's id and the Google auth stand-in. Started by start.sh (see README).
 */
const path = require('path');

// no log files: the log goes to the console, which start.sh writes to a file
process.env.PARSE_SERVER_LOGS_FOLDER = 'null';
const { ParseServer } = require('parse-server');

const port = Number(process.env.PARSE_PORT || 1338);

ParseServer.startApp({
  appId: 'YOUR_PARSE_APP_ID',
  masterKey: process.env.PARSE_MASTER_KEY || 'local-master-key',
  databaseURI: process.env.DATABASE_URI || 'postgres://parse:parse@localhost:5432/parse',
  port: port,
  mountPath: '/parse',
  serverURL: 'http://localhost:' + port + '/parse',
  allowClientClassCreation: true,
  auth: { google: { module: path.join(__dirname, 'google-stand-in.js') } },
});
