<%@ page contentType="text/plain; charset=UTF-8" %>The attachment could not be deleted.
