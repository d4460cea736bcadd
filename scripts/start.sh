#!/usr/bin/env bash
# Builds the app and starts it under Robolectric with the host console (stubs/host/host/HostConsole.kt):
# the camera stand-in serves the photo folder given as the first argument (default target/camera).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B -Dstyle.color=never -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" \
  host.HostConsole "$@"
