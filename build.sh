#!/bin/bash
# Builds with npm, Maven, aapt and javac, then starts MainActivity under Robolectric.
set -e
npm ci
mvn -q dependency:copy-dependencies
C=node_modules/@capacitor/android/capacitor/src/main
T=target
mkdir -p $T/gen
cp=$(ls $T/dependency/*.jar | tr '\n' :)
for a in $T/dependency/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  cp=$cp$d/classes.jar:
  [ -d $d/res ] && res="$res -S $d/res"
  pk=$pk:$(grep -oP 'package="\K[^"]*' $d/AndroidManifest.xml)
done
# aapt 1 reads no <id> tag
sed -i 's/<id name=/<item type="id" name=/' $T/dependency/*/res/values/values.xml
aapt package -m -f --auto-add-overlay -M src/main/AndroidManifest.xml -I $T/dependency/android-all-*.jar \
  -J $T/gen -F $T/app.apk -S $C/res $res -A src/main/assets -A $C/assets \
  --custom-package com.getcapacitor.android --extra-packages ${pk#:}
javac -d $T/classes -cp $cp $(find src/main/java src/test/java $C/java $T/gen -name '*.java')
java -cp $T/classes:src/test/resources:$cp org.junit.runner.JUnitCore app.brinodor.mobile.MainActivityTest
