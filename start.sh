#!/usr/bin/env bash
# Starts the launcher with the mod (mixins applied by the agent), the API stand-in and the outside-service replacements.
set -e
cd "$(dirname "$0")"
export JAVA_HOME="${JAVA_HOME:-$(echo /usr/lib/jvm/temurin-25-jdk-*)}" XDG_RUNTIME_DIR="${XDG_RUNTIME_DIR:-/tmp}"
[ -f target/xclient-1.0.0-agent.jar ] || mvn -q -B package -DskipTests
run=("$JAVA_HOME/bin/java" -javaagent:target/xclient-1.0.0-agent.jar -Djdk.net.hosts.file=stubs/resources/standin/hosts
  -Djavax.net.ssl.trustStore=target/standin-tls.p12 -Djavax.net.ssl.trustStorePassword=standin
  -cp "target/classes:target/lib/*" standin.Launcher "$@")
if [ -z "$DISPLAY" ]; then exec xvfb-run -a "${run[@]}"; else exec "${run[@]}"; fi
