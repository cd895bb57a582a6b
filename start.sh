#!/usr/bin/env bash
# Starts the program on this machine: a scratch HOME, a shared data folder, the stand-ins of
# stubs/ started and on the PATH, the update check sent to the update stand-in through the JVM's
# proxy settings, and the licence server address pointed at this machine (nothing answers there,
# so every licence call is refused). Without a DISPLAY it runs under xvfb-run.
#   usage: ./start.sh            HOME defaults to ./target/home; set BUDGET_HOME to choose another
#          LATEST_VERSION=2.7.0 ./start.sh   makes the update stand-in offer a newer version
set -e
cd "$(dirname "$0")"
mvn -q -B compile dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/cp.txt
cp="target/classes:$(cat target/cp.txt)"
export HOME="${BUDGET_HOME:-$PWD/target/home}"
export ALLUSERSPROFILE="$HOME/allusers"
mkdir -p "$ALLUSERSPROFILE/Application Data"
export PATH="$PWD/stubs:$PATH"
python3 stubs/update_server.py 8901 "${LATEST_VERSION:-2.6.6}" & updates=$!
java -cp "$cp" stubs/StandInBank.java 8099 stubs/bank-transactions.txt & bank=$!
trap 'kill $updates $bank 2>/dev/null' EXIT
run=(); [ -z "$DISPLAY" ] && run=(xvfb-run -a -s "-screen 0 1280x1024x24")
"${run[@]}" java -Duser.home="$HOME" -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8901 \
  -Dbudget.license.host=127.0.0.1 -cp "$cp" BudgetStartMac
