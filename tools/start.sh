#!/usr/bin/env bash
# Starts the app: App (with the backend stand-in on a free port of 127.0.0.1) and the launcher
# activity under Robolectric, and prints the texts on the screen.
# Usage: bash tools/start.sh [username]   (a seed user, e.g. reseller1: also signs in, password pass123)
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile
mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test.classpath
java -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/test.classpath)" com.prirarix.reseller.launch.LaunchApp "$@"
