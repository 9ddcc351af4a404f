<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<html>
<head><title>Failure</title></head>
<body>
<h1>Failure</h1>
<p><bean:write name="auditForm" property="errorString"/></p>
<p><html:link forward="Audit">Audit</html:link></p>
</body>
</html>
